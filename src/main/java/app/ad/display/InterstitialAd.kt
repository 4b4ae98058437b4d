/*
 * Full-screen interstitial built from a slot config; construction runs initialize(), and showAd
 * receives the Activity.
 */
package app.ad.display

import android.app.Activity
import ad.placement.AdSlot as AdSlotConfig

class InterstitialAd(
    override val config: AdSlotConfig,
) : FullScreenAd(config) {
    init {
        initialize()
    }

    fun initialize() {

    }

    override fun showAd(activity: Activity) {
    }
}
