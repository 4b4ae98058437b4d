/*
 * Loads one GroMore draw ad once SDK initialization reports its result, and passes the outcome to
 * callback as a list of display slots plus a status code and message. The instance is itself the
 * init-result function: invoke runs the load. The load first rejects a failed init or a missing
 * activity, then builds a GMAdSlotDraw from the request size and starts the SDK load. The SDK
 * success callback wraps each returned ad and wires its events to listener. Failure or an empty
 * result reports a null list.
 */
package ad.gromore.loader

import android.app.Activity
import app.ad.callback.AdListener
import ad.placement.AdSlot
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.DrawAdBinder
import app.ad.display.DrawAdSlot
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAd
import com.bytedance.msdk.api.v2.ad.draw.GMDrawAdLoadCallback
import com.bytedance.msdk.api.v2.ad.draw.GMUnifiedDrawAd
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotDraw

/**
 * gromore draw广告加载开始器
 *
 * @param request 广告请求
 * @param slot 广告位置
 */
class DrawLoadStarter(
    private val callback: (List<DisplayAdSlot>?, Int, String) -> Unit,
    private val request: AdRequest,
    private val slot: AdSlot ,
    private val listener: AdListener?,
) : (Boolean) -> Unit {
    /**
     * Receives the initialization outcome and runs the whole load from here, so the instance can
     * be passed wherever a (Boolean) -> Unit completion is expected.
     */
    override fun invoke(isSuccess: Boolean) {
        loadDrawAd(isSuccess)
    }


    /**
     * 加载draw广告
     *
     * @param isSuccess 初始化是否成功
     */
    private fun loadDrawAd(isSuccess: Boolean) {
        // A failed init is reported with code -5100, and no SDK call is made.
        if (!isSuccess) {
            callback(null, -5100, "gromore init failed")
            return
        }

        // The request holds the activity through a reference that may already be cleared; in that
        // case the load stops with code -5200.
        val loadActivity: Activity? = request.getActivityRef()?.get()
        if (loadActivity == null) {
            callback(null, -5200, "gromore load activity is null")
            return
        }

        // The size is used exactly as given, with no defaults for zero values, unlike the native
        // loader.
        val adSize = request.getSize()
        val adWidth = adSize.first
        val adHeight = adSize.second

        // Exactly one ad is requested and bid notification is on; the GDT option is the library's
        // default builder output.
        val drawSlot = GMAdSlotDraw
            .Builder()
            .setImageAdSize(adWidth, adHeight)
            .setGMAdSlotGDTOption(
                GMAdOptionUtil.getGMAdSlotGDTOption()
                    .build()
            )
            .setAdCount(1)
            .setBidNotify(true)
            .build()


        val unifiedDrawAd = GMUnifiedDrawAd(request.getActivityRef()?.get(), slot.id)

        unifiedDrawAd.loadAd(drawSlot, object : GMDrawAdLoadCallback {
            override fun onAdLoadSuccess(ads: List<GMDrawAd>?) {
                // A null or empty list counts as a failure with code -10000.
                if (ads.isNullOrEmpty()) {
                    callback(
                        null,
                        -10000,
                        "gromore load draw ads is null or empty"
                    )
                    return
                }

                val adList = mutableListOf<DisplayAdSlot>()
                // Express ads are wrapped as DrawAdSlot and the rest as DrawAdBinder. Both kinds
                // keep the SDK order in the returned list.
                for (ad in ads) {
                    ("onAdLoaded: " + ad.isExpressAd)
                    if (ad.isExpressAd) {
                        // Express ads become DrawAdSlot. Events map onto listener as: click to
                        // onAdLoaded, show to onAdCompleted, show failure to onAdSkipped, reload
                        // to onAdCancelled, close to onAdShown. A null listener makes each one a
                        // no-op.
                        val drawAd = DrawAdSlot(slot)
                        drawAd.setDrawAd(ad)
                        // expiredTime is multiplied by 60 000, so it is treated as minutes: 30
                        // gives 1 800 000 ms.
                        drawAd.setTimeoutMillis(slot.expiredTime * 60 * 1000L)
                        drawAd.setClickCallback { listener?.onAdLoaded(drawAd) }
                            .setShowCallback { listener?.onAdCompleted(drawAd) }
                            .setShowFailCallback { listener?.onAdSkipped() }
                            .setReloadCallback { listener?.onAdCancelled() }
                            .setCloseCallback { listener?.onAdShown(drawAd) }
                        adList.add(drawAd)
                    } else {
                        // Non-express ads become DrawAdBinder with the same event mapping, but
                        // without a reload callback.
                        val drawAd = DrawAdBinder(slot)
                        drawAd.setDrawAd(ad)
                        drawAd.setTimeoutMillis(slot.expiredTime * 60 * 1000L)
                        drawAd.setClickCallback {
                            listener?.onAdLoaded(drawAd)
                        }.setCloseCallback {
                            listener?.onAdShown(drawAd)
                        }.setShowCallback {
                            listener?.onAdCompleted(drawAd)
                        }.setShowFailCallback {
                            listener?.onAdSkipped()
                        }
                        adList.add(drawAd)
                    }

                }
                // Reports code 200 with one wrapper per SDK ad.
                callback(adList, 200, "gromore load draw success")
            }

            // Any SDK failure is reported as -1. The message embeds the SDK error text, which
            // prints as null when adError is null.
            override fun onAdLoadFail(adError: AdError?) {
                callback(
                    null,
                    -1,
                    "gromore draw ad load fail: ${adError?.message}"
                )
            }


        })


    }
}
