package app.ad.display

import android.app.Activity

import app.ad.config.AdConfig

abstract class FullScreenAd(val adConfig: AdConfig) : AdSlot(adConfig) {

    /**
     * Each subclass presents the ad using the given Activity.
     */
    abstract fun showAd(context: Activity)

}
