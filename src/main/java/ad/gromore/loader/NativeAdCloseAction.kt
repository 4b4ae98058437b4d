/*
 * Close action that, when invoked, reports the wrapped full-video ad to listener's onAdCompleted;
 * a null listener makes it a no-op.
 */
package ad.gromore.loader

import app.ad.callback.AdListener
import app.ad.display.FullVideoAdWrapper

internal class NativeAdCloseAction(
    private val listener: AdListener?,
    private val wrapper: FullVideoAdWrapper,
) : () -> Unit {
    fun notifyListener() {
        listener?.onAdCompleted(wrapper)
    }

    override fun invoke() {
        notifyListener()
    }
}
