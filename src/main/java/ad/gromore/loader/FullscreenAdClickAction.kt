/*
 * Runs as a no-argument function that passes the splash ad to onAdLoaded if a listener exists.
 */
package ad.gromore.loader

import app.ad.callback.AdListener
import app.ad.display.SplashAd

/**
 * 将广告回调转发给监听器
 */
class FullscreenAdClickAction(
    private val listener: AdListener?,
    private val splashAd: SplashAd
) : () -> Unit {
    override fun invoke() {
        if (listener != null) {
            listener.onAdLoaded(splashAd)
        }
    }
}
