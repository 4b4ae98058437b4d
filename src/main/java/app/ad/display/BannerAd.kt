/*
 * Banner ad built on ViewAd from a slot config; construction runs initialize() once.
 */
package app.ad.display

import ad.placement.AdSlot as AdSlotConfig

class BannerAd(
    override val config: AdSlotConfig,
) : ViewAd(config) {
    init {
        initialize()
    }

    fun initialize() {

    }
}
