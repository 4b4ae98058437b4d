/*
 * Loads one full-screen video ad once SDK initialization reports its outcome, since the class is
 * itself the (Boolean) -> Unit handler that initialization invokes. A failed init or a missing
 * activity ends at once with a null list and a negative code. Otherwise a portrait full-video slot
 * is built and passed to the SDK together with the activity and the slot id. Only the
 * load-complete event produces a result: the ad is wrapped with an expiry and listener hooks, and
 * the caller gets a one-item list with code 200. A load failure passes the SDK's own error code
 * and message through.
 */
package ad.gromore.loader

import android.content.pm.ActivityInfo
import app.ad.callback.AdListener
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.FullVideoAdWrapper
import ad.placement.AdSlot
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotFullVideo

class FullVideoLoadTask(private val callback: (ads: List<DisplayAdSlot>?, resCode: Int, msg: String) -> Unit, private val adRequest: AdRequest, private val adSlot: AdSlot, private val listener: AdListener?):(Boolean)-> Unit {
    override fun invoke(isSuccess: Boolean) {
        onInitResult(isSuccess)
    }

    private fun onInitResult(isSuccess: Boolean) {
        if (!isSuccess) {
            callback(null, -5100,"gromore init failed")
            return
        }
        // The activity is checked before any SDK object is built, because GMFullVideoAd is
        // constructed from it. An absent or cleared reference ends here with -5200 and nothing is
        // loaded.
        if (null == adRequest.getActivityRef()?.get()) {
            callback(null, -5200, "gromore load activity is null")
            return
        }
        val slot = GMAdSlotFullVideo.Builder()
            .setGMAdSlotGDTOption(
                GMAdOptionUtil.getGMAdSlotGDTOption()
                    .build()
            )
            .setGMAdSlotBaiduOption(
                GMAdOptionUtil.getGMAdSlotBaiduOption()
                    .build()
            )
            .setUserID("user321")
            .setDownloadType(0)
            .setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            .setBidNotify(true)
            .build()
        // The reference is read a second time here, and the non-null assertion depends on the
        // check above.
        val ad = GMFullVideoAd(adRequest.getActivityRef()!!.get(), adSlot.id)
        ad.loadAd(slot, object : GMFullVideoAdLoadCallback {
            override fun onFullVideoLoadFail(error: AdError) {
                callback(null, error.code, "gromore load FullVideo failed:" + error.message)
            }
            // Caching is ignored here. Only onFullVideoAdLoad and onFullVideoLoadFail reach the
            // callback.
            override fun onFullVideoCached() {
            }
            override fun onFullVideoAdLoad() {
                val wrapper = FullVideoAdWrapper(adSlot)
                // expiredTime is treated as minutes, so 30 becomes 30 × 60 × 1000 = 1,800,000 ms.
                // The 1000L literal makes the final product a Long.
                wrapper.setTimeoutMillis(adSlot.expiredTime * 60 * 1000L)
                wrapper.setFullVideoAd(ad)
                wrapper.setShowCallback{
                    listener?.onAdCompleted(wrapper)
                }.setClickCallback {
                    listener?.onAdLoaded(wrapper)
                }.setCloseCallback{
                    listener?.onAdShown(wrapper)
                }.setReloadCallback{
                    listener?.onAdCancelled()
                }.setShowFailCallback {
                    listener?.onAdSkipped()
                }

                // The success message ends with the network platform id that the SDK reports for
                // the loaded ad.
                callback(arrayListOf(wrapper), 200, "gromore load FullscreenVideoAd successfully:" + ad.adNetworkPlatformId)
            }
        })
    }
}
