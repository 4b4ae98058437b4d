/*
 * Runs as a no-argument function that calls onAdCancelled when a listener exists.
 */
package ad.gromore.loader

import app.ad.callback.AdListener

/**
 * 将广告回调转发给监听器
 */
class FullscreenAdEndAction(
    private val listener: AdListener?
) : () -> Unit {
    override fun invoke() {
        if (listener != null) {
            listener.onAdCancelled()
        }
    }
}
