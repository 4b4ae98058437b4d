/*
 * Base type for DrawAdBinder, adding nothing to AdSlot.
 */
package app.ad.display

import ad.placement.AdSlot as AdSlotConfig

abstract class ViewAd(val adConfig: AdSlotConfig) : AdSlot(adConfig)
