package app.ad.display

import android.app.Activity
import app.ad.config.AdConfig

class InterstitialAd(
    override val config: AdConfig,
) : FullScreenAd(config) {
    /**
     * initialize() runs during construction, before any caller can reach the instance.
     */
    init {
        initialize()
    }

    fun initialize() {

    }

    /**
     * Has no body, so calling it displays nothing.
     */
    override fun showAd(activity: Activity) {
    }
}
