package app.ad.display

import app.ad.config.AdConfig

class BannerAd(
    override val config: AdConfig,
) : ViewAd(config) {
    /**
     * initialize() runs once per instance, during construction.
     */
    init {
        initialize()
    }

    fun initialize() {

    }
}
