/*
 * Turns the ad SDK's splash-load events into one result call. Timeout and failure report a null
 * list with an error code (-1 for timeout). Success reports a one-element list holding a wrapped
 * splash ad with code 200. The `finished` flag makes whichever event arrives first the only one
 * reported, and any later event is dropped. On success the wrapper is bound to the loaded SDK ad,
 * given a lifetime taken from the placement, and wired with action objects that pass show, click,
 * close, skip and failure events to the optional listener.
 */
package ad.gromore.loader

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback
import ad.placement.AdSlot
import app.ad.callback.AdListener
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.SplashAd

/**
 * 开屏广告回调
 *
 */
class SplashLoadCallback(
    private val callback: (List<DisplayAdSlot>?, code: Int, msg: String) -> Unit,
    private val placement: AdSlot,
    private val gmSplashAd: GMSplashAd,
    private val listener: AdListener?,
) : GMSplashAdLoadCallback {
    
    /**
     * Set before the result callback runs, so a later timeout, failure or success cannot report a
     * second result.
     */
    private var finished = false
    
    override fun onAdLoadTimeout() {
        if (!finished) {
            finished = true
            callback(null, -1, "gromore loadSplash timeout")
        }
    }
    
    override fun onSplashAdLoadFail(adError: AdError) {
        if (!finished) {
            finished = true
            callback(null, adError.code, "gromore load Splash failed " + adError.message)
        }
    }
    
    override fun onSplashAdLoadSuccess() {
        if (!finished) {
            finished = true
            // The wrapper's lifetime comes from the placement's expiredTime in minutes, so 30
            // gives 1,800,000 ms.
            val splashAd = SplashAd(placement)
            splashAd.bindSplashAd(gmSplashAd)
            // 缓存时长：分钟换算为毫秒
            splashAd.setTimeoutMillis(placement.expiredTime * 60 * 1000L)
            
            // The show-fail hook is SplashCloseAction below, so a splash that fails to show
            // reaches the listener as onAdSkipped. The reload hook gets only the listener, not the
            // ad.
            splashAd.setSkipListener(FullscreenAdLoadAction(listener, splashAd))
                .setClickCallback(FullscreenAdClickAction(listener, splashAd))
                .setCloseCallback(FullscreenAdCloseAction(listener, splashAd))
                .setShowCallback(FullscreenAdShowAction(listener, splashAd))
                .setReloadCallback(FullscreenAdEndAction(listener))
                .setShowFailCallback(SplashCloseAction(listener))
            // The success message carries the SDK's network platform id and rit id of the ad that
            // filled the slot.
            callback(
                arrayListOf(splashAd),
                200,
                "gromore load SplashAd success：${gmSplashAd.adNetworkPlatformId}   ${gmSplashAd.adNetworkRitId}"
            )
        }
    }
    
    
    /**
     * 通知监听者开屏广告被跳过
     */
    class SplashCloseAction(private val listener: AdListener?) :
        () -> Unit {
        /**
         * With a null listener this does nothing.
         */
        override fun invoke() {
            closeSplash()
        }
        
        private fun closeSplash() {
            listener?.onAdSkipped()
        }
    }
}
