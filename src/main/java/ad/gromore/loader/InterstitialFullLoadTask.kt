/*
 * Loads one interstitial-full ad once SDK initialization reports its outcome, with the task itself
 * passed as the (Boolean) -> Unit init handler. Init failure and a missing activity are reported
 * through the callback with a null list before anything is built. The slot uses a fixed 600×600
 * image size and portrait orientation. Unlike the full-video task, the result is delivered on the
 * cached event, not on the load event. The wrapper is marked ready, given an expiry and listener
 * hooks, and handed over as a one-item list with code 200, while load failures forward the SDK
 * error code and message.
 */
package ad.gromore.loader

import android.content.pm.ActivityInfo
import app.ad.callback.AdListener
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.InterstitialFullAdWrapper
import ad.placement.AdSlot
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull

class InterstitialFullLoadTask(private val callback: (ads: List<DisplayAdSlot>?, resCode: Int, msg: String) -> Unit, private val adRequest: AdRequest,private val adSlot: AdSlot, private val listener: AdListener?):(Boolean)-> Unit {
    override fun invoke(isSuccess: Boolean) {
        onInitResult(isSuccess)
    }

    private fun onInitResult(isSuccess: Boolean) {
        if (!isSuccess) {
            callback(null, -5100,"gromore init failed")
            return
        }
        if (null == adRequest.getActivityRef()?.get()) {
            callback(null, -5200, "gromore  activity is null")
            return
        }
        val slot = GMAdSlotInterstitialFull.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setImageAdSize(600,600)
            .setUserID("user_id")
            .setDownloadType(0)
            .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setBidNotify(true)
            .build()
        // The activity confirmed non-null above is read again and passed to the SDK through the
        // safe call.
        val ad = GMInterstitialFullAd(adRequest.getActivityRef()?.get(), adSlot.id)
        ad.loadAd(slot, object : GMInterstitialFullAdLoadCallback {
            // The result is produced only once the ad is cached, so setReady(true) runs before the
            // caller ever sees the wrapper.
            override fun onInterstitialFullCached() {
                val wrapper = InterstitialFullAdWrapper(adSlot)
                wrapper.setInterstitialFullAd(ad)
                wrapper.setReady(true)
                // This is the same minutes-to-milliseconds conversion used elsewhere: an
                // expiredTime of 5 gives 300,000 ms.
                wrapper.setTimeoutMillis(adSlot.expiredTime * 60 * 1000L)
                wrapper.setShowCallback{
                    listener?.onAdCompleted(wrapper)
                }.setCloseCallback{
                    listener?.onAdShown(wrapper)
                }.setClickCallback {
                    listener?.onAdLoaded(wrapper)
                }.setReloadCallback{
                    listener?.onAdCancelled()
                }.setShowFailCallback {
                    listener?.onAdSkipped()
                }
                callback(arrayListOf(wrapper), 200, "gromore load interstitialfull success:" + ad.adNetworkPlatformId)
            }

            // The load event sends nothing to the callback. Only caching or failure completes the
            // request.
            override fun onInterstitialFullAdLoad() {
                "onInterstitialFullAdLoad: " + ad.adNetworkPlatformId
            }

            override fun onInterstitialFullLoadFail(error: AdError) {
                callback(null, error.code, "gromore load interstitialfull failed:" + error.message)
            }

        })
    }
}
