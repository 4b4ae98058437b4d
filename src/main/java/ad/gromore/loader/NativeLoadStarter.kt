/*
 * Loads GroMore native ads after SDK initialization and reports them to callback as display slots
 * with a status code and message. invoke receives the init result. loadNativeAd then resolves the
 * requested size, with defaults chosen by slot type, and builds a GMAdSlotNative with Baidu and
 * GDT options. It starts the SDK load through the application context. Each returned ad is wrapped
 * as NativeAdSlot or ExpressAdItem depending on its express flag, with its events forwarded to
 * listener. Failures report a null list.
 */
package ad.gromore.loader

import android.view.Gravity
import android.widget.FrameLayout
import app.ad.callback.AdListener
import ad.placement.AdSlot
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.ExpressAdItem
import app.ad.display.NativeAdSlot
import com.privomex.fighter.uitls.DeviceUtils
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative
import com.privomex.fighter.base.App

/**
 *  gromore native广告加载开始器
 */
class NativeLoadStarter(
    private val callback: (List<DisplayAdSlot>?, Int, String) -> Unit,
    private val request: AdRequest,
    private val slot: AdSlot,
    private val loader: GroMoreAdLoader,
    private val listener: AdListener?,
) : (Boolean) -> Unit {

    /**
     * Used as the init-completion function; passes the init outcome straight to loadNativeAd.
     */
    override fun invoke(isSuccess: Boolean) {
        loadNativeAd(isSuccess)
    }

    /**
     * 加载Gromore native广告
     *
     * @param isSuccess 初始化是否成功
     */
    private fun loadNativeAd(isSuccess: Boolean) {
        // A failed init reports -5100 without touching the SDK. No activity check follows, because
        // loading uses App.context.
        if (!isSuccess) {
            callback(null, -5100, "gromore init failed")
            return
        }
        // GDT logo placement is 40 by 13 dp, anchored at the bottom-left of the ad view and
        // converted to pixels for FrameLayout.
        val logoLayoutParams = FrameLayout.LayoutParams(
            DeviceUtils.dp2px(40f),
            DeviceUtils.dp2px(13f),
            Gravity.BOTTOM or Gravity.LEFT
        )

        val adSize = request.getSize()
        var adWidth = adSize.first
        var adHeight = adSize.second
        // For slot types "50000" and "50005" only the width is fixed; a height of 0 lets the ad
        // size its own height. A requested width of 0 falls back to the screen width of
        // loader.context, converted to dp.
        if (slot.type == "50000" || slot.type == "50005") {
            adWidth =
                if (adWidth == 0) DeviceUtils.px2dp(
                    DeviceUtils.getScreenSize(loader.context).x.toFloat()
                ) else adSize.first //宽度由外面传进来,自己自适应高度为0
            adHeight = 0
        } else {
            // Other types default each zero dimension on its own: a request of (0, 0) becomes 640
            // x 340, and (300, 0) becomes 300 x 340.
            adWidth = if (adWidth == 0) 640 else adSize.first
            adHeight = if (adHeight == 0) 340 else adSize.second
        }
        // Style type 1, download type 0, muted playback and bid notification are fixed. The ad
        // count comes from the request, unlike the draw loader's single ad.
        val adSlot = GMAdSlotNative.Builder()
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().setNativeAdLogoParams(logoLayoutParams).build())
            .setAdStyleType(1) //设置模板类型
            .setImageAdSize(adWidth, adHeight) //单位dp
            .setDownloadType(0)
            .setAdCount(request.getAdCount())
            .setBidNotify(true)
            .setMuted(true)
            .build()

        // Loading is bound to the application context rather than to an activity.
        val unifiedNativeAd = GMUnifiedNativeAd(App.context, slot.id)
        val loadCallback = object : GMNativeAdLoadCallback {
            override fun onAdLoaded(ads: List<GMNativeAd>) {
                // The SDK list is non-null here; an empty list is reported as failure code -10000.
                if (ads.isEmpty()) {
                    callback(
                        null,
                        -10000,
                        "gromore load native ads is null or empty"
                    )
                    return
                }

                val adList = mutableListOf<DisplayAdSlot>()
                for (ad in ads) {
                    ("onAdLoaded: " + ad.isExpressAd)
                    if (ad.isExpressAd) {
                        // Express ads become NativeAdSlot. Events map onto listener as: click to
                        // onAdLoaded, show to onAdCompleted, show failure to onAdSkipped, reload
                        // to onAdCancelled, close to onAdShown.
                        val nativeAd = NativeAdSlot(slot)
                        nativeAd.setNativeAd(ad)
                        // expiredTime is converted as minutes: 10 becomes 600 000 ms.
                        nativeAd.setTimeoutMillis(slot.expiredTime * 60 * 1000L)
                        //广告被点击回调
                        nativeAd.setClickCallback {
                            listener?.onAdLoaded(nativeAd)
                        }.setShowCallback {
                            listener?.onAdCompleted(nativeAd)
                        }.setShowFailCallback {
                            listener?.onAdSkipped()
                        }.setReloadCallback {
                            listener?.onAdCancelled()
                        }.setCloseCallback {
                            listener?.onAdShown(nativeAd)
                        }
                        adList.add(nativeAd)
                        ("gromore load expressad success:" + ad.adNetworkPlatformId)
                    } else {
                        // Non-express ads become ExpressAdItem with the same event mapping, but
                        // without a reload callback.
                        val nativeAd = ExpressAdItem(slot)
                        nativeAd.setNativeAd(ad)
                        nativeAd.setTimeoutMillis(slot.expiredTime * 60 * 1000L)
                        nativeAd.setClickCallback {
                            listener?.onAdLoaded(nativeAd)
                        }.setCloseCallback {
                            listener?.onAdShown(nativeAd)
                        }.setShowCallback {
                            listener?.onAdCompleted(nativeAd)
                        }.setShowFailCallback {
                            listener?.onAdSkipped()
                        }
                        adList.add(nativeAd)
                        ("gromore load nativeAd success:" + ad.adNetworkPlatformId)
                    }
                }
                // Success code 200, with one wrapper per SDK ad, in the order the SDK returned
                // them.
                callback(adList, 200, "gromore load native success")

            }

            // The SDK error's own code is passed through, instead of the fixed -1 the draw loader
            // uses.
            override fun onAdLoadedFail(adError: AdError) {
                callback(null, adError.code, "gromore native ad load fail: ${adError.message}")
            }
        }

        // The load starts only after the slot and callback are fully built; results arrive through
        // loadCallback.
        unifiedNativeAd.loadAd(adSlot, loadCallback)

    }

}
