/*
 * Countdown ad that stores optional skip, time-over and tick callbacks. The setters chain by
 * returning the same instance, and each call replaces the previous callback. Subclasses implement
 * show into a container and read the callbacks back through the getters.
 */
package app.ad.display

import android.content.Context
import android.view.ViewGroup
import ad.placement.AdSlot as AdSlotConfig

abstract class CountdownAd(
    override val config: AdSlotConfig,
) : AdSlot(config) {
    private var skipListener: (() -> Unit)? = null
    private var timeOverListener: (() -> Unit)? = null
    /**
     * Stays null until setTickListener is called, so getTickListener() may return null.
     */
    private var tickListener: ((Long) -> Unit)? = null


    fun setSkipListener(adSkip: () -> Unit): CountdownAd {
        this.skipListener = adSkip
        return this
    }

    fun setTimeOverListener(adTimeOver: () -> Unit): CountdownAd {
        this.timeOverListener = adTimeOver
        return this
    }

    fun setTickListener(onAdTick: (Long) -> Unit): CountdownAd {
        this.tickListener = onAdTick
        return this
    }


    abstract fun show(context: Context, container: ViewGroup): Boolean

    fun getSkipListener() = skipListener

    fun getTimeOverListener() = timeOverListener

    fun getTickListener() = tickListener

}
