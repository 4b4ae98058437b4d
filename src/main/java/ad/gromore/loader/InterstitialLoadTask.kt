/*
 * Loads one interstitial ad after SDK initialization reports its outcome, using the task itself as
 * the (Boolean) -> Unit init handler. The same early exits as the other loaders apply: init
 * failure gives -5100 and a missing activity gives -5200, each with a null list. Unlike the two
 * full-screen tasks, the image size comes from the request, and no orientation or user id is set.
 * The result is delivered on the load event, with the ad wrapped together with an expiry and
 * listener hooks and returned as a one-item list with code 200.
 */
package ad.gromore.loader

import app.ad.callback.AdListener
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.InterstitialAdWrapper
import ad.placement.AdSlot
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial

class InterstitialLoadTask(private val callback: (ads: List<DisplayAdSlot>?, resCode: Int, msg: String) -> Unit, private val adRequest: AdRequest, private val adSlot: AdSlot, private val listener: AdListener?):(Boolean)-> Unit {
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
        // getSize() is destructured into two values, which become the width and height of the
        // slot's image size.
        val (w, h) = adRequest.getSize()
        val slot = GMAdSlotInterstitial.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setImageAdSize(w,h)
            .setDownloadType(0)
            .setBidNotify(true)
            .build()
        // The activity is read again after the null check and passed to the SDK through the safe
        // call.
        val ad = GMInterstitialAd(adRequest.getActivityRef()?.get(), adSlot.id)
        ad.loadAd(slot, object : GMInterstitialAdLoadCallback {
            override fun onInterstitialLoadFail(error: AdError) {
                callback(null, error.code, "gromore load interstitial failed:" + error.message)
            }
            // This load event is the only success path. It builds the wrapper and completes the
            // request.
            override fun onInterstitialLoad() {
                val wrapper = InterstitialAdWrapper(adSlot)
                wrapper.setInterstitialAd(ad)
                // expiredTime is taken as minutes, so 10 becomes 10 × 60 × 1000 = 600,000 ms.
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
                // The success message appends the platform id of the network that supplied the ad.
                callback(arrayListOf(wrapper), 200, "gromore load interstitial success:" + ad.adNetworkPlatformId)
            }

        })
    }
}
