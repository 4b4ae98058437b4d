/*
 * Adds an abstract showAd, taking an Activity, to AdSlot.
 */
package app.ad.display

import android.app.Activity

import ad.placement.AdSlot as AdSlotConfig

abstract class FullScreenAd(val adConfig: AdSlotConfig) : AdSlot(adConfig) {

    abstract fun showAd(context: Activity)

}
