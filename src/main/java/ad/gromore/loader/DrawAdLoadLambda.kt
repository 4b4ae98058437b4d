/*
 * Acts as the completion step of an asynchronous GroMore init. When init has succeeded, it builds
 * a native ad slot from the request's size and ad count and loads unified native ads. Each loaded
 * GMNativeAd is wrapped in an ExpressAdItem whose click, show, show-fail and reload events go to
 * the optional listener. The caller's callback gets -5100 if init failed, -10000 for an empty
 * result, the SDK error code if loading failed, or the full list with 200.
 */
package ad.gromore.loader

import android.view.Gravity
import android.widget.FrameLayout
import app.ad.callback.AdListener
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.ExpressAdItem
import ad.placement.AdSlot
import com.privomex.fighter.uitls.DeviceUtils
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.privomex.fighter.base.App

/**
 * 广告加载执行，异步初始化完成后加载原生广告
 */
class DrawAdLoadLambda(
    private val callback: (ads: List<DisplayAdSlot>?, code: Int, msg: String) -> Unit,
    private val request: AdRequest,
    private val adSlot: AdSlot,
    private val listener: AdListener?
) : (Boolean) -> Unit {
    /**
     * Runs with the init result; if init failed, nothing is loaded and the caller gets -5100 with
     * no ads.
     */
    override fun invoke(inited: Boolean) {
        if (!inited) {
            callback(null, -5100, "gromore init failed")
            return
        }
        // A 40dp by 13dp box anchored bottom-left, used only by the GDT option below as the logo
        // placement.
        val layoutParams = FrameLayout.LayoutParams(
            DeviceUtils.dp2px(40f),
            DeviceUtils.dp2px(13f),
            Gravity.BOTTOM or Gravity.LEFT
        )
        // 预设广点通logo位置
        val size = request.getSize()
        // Each zero dimension falls back on its own, so size (0, 200) becomes 640x200 and (0, 0)
        // becomes 640x340.
        val width = if (size.first == 0) 640 else size.first
        val height = if (size.second == 0) 340 else size.second
        val gmAdSlotNative = GMAdSlotNative.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(layoutParams).build())
            .setAdStyleType(2)
            .setImageAdSize(width, height)
            .setDownloadType(0)
            .setAdCount(request.getAdCount())
            .setBidNotify(true)
            .build()

        // Uses the application context and the slot id; results arrive later through the callback
        // object below.
        val loadFeedAd = GMUnifiedNativeAd(App.context, adSlot.id)
        loadFeedAd.loadAd(gmAdSlotNative, object : GMNativeAdLoadCallback {
            override fun onAdLoaded(ads: List<GMNativeAd>) {
                // An empty success list is reported as failure code -10000 with null ads rather
                // than as an empty success.
                if (ads.isEmpty()) {
                    callback.invoke(null, -10000, "gromore load NativeAd0 ads is null or empty")
                    return
                }

                val list = ArrayList<DisplayAdSlot>()
                for (item in ads) {
                    val express = ExpressAdItem(adSlot)
                    express.setNativeAd(item)
                    // expiredTime is scaled by 60 and 1000, so it is read as minutes: 30 gives
                    // 1,800,000 ms, and the 1000L makes the result a Long.
                    express.setTimeoutMillis(adSlot.expiredTime * 60 * 1000L)
                    // Each hook captures its own express item, so the listener gets the ad that
                    // fired; when listener is null, every event is dropped.
                    express.setClickCallback {
                        if (listener != null) {
                            listener.onAdLoaded(express)
                        }
                    }.setShowCallback {
                        if (listener != null) {
                            listener.onAdCompleted(express)
                        }
                    }.setShowFailCallback {
                        if (listener != null) {
                            listener.onAdSkipped()
                        }
                    }.setReloadCallback {
                        if (listener != null) {
                            listener.onAdCancelled()
                        }
                    }
                    list.add(express)

                    // 成功信息只拼接，不输出
                    "gromore load nativeAd0 success:" + item.adNetworkPlatformId
                }
                // Sent once, after all ads are wrapped, with the list in the same order as the
                // SDK's ads.
                callback.invoke(list, 200, "gromore nativeAd0 load success:")
            }

            override fun onAdLoadedFail(adError: AdError) {
                // Passes the SDK's own error code through, so failure codes are not limited to
                // -5100 and -10000.
                callback.invoke(null, adError.code, "gromore native0 ad load fail: " + adError.message)
            }
        })
    }
}
