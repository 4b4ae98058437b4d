/*
 * Show action that, when invoked, reports the wrapped full-video ad to listener's onAdLoaded; a
 * null listener makes it a no-op.
 */
package ad.gromore.loader

import app.ad.callback.AdListener
import app.ad.display.FullVideoAdWrapper

internal class NativeAdShowAction(
    private val listener: AdListener?,
    private val wrapper: FullVideoAdWrapper,
) : () -> Unit {
    fun notifyListener() {
        listener?.onAdLoaded(wrapper)
    }

    override fun invoke() {
        notifyListener()
    }
}
