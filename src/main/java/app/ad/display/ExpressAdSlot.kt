/*
 * Abstract AdSlot base for the draw and native slots; adds no members.
 */
package app.ad.display

import ad.placement.AdSlot as AdSlotConfig

abstract class ExpressAdSlot(val adConfig: AdSlotConfig) : AdSlot(adConfig) {

}
