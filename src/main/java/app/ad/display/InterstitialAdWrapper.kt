/*
 * Wraps a GMInterstitialAd for the FullScreenAd flow. setInterstitialAd stores the SDK object.
 * Each showAd call checks readiness, attaches a fresh listener bound to this wrapper and shows the
 * ad. Click, show, show-failure and close events go to the inherited hooks. Closing also destroys
 * the SDK ad, while the reference itself stays in the field.
 */
package app.ad.display

import android.app.Activity
import ad.placement.AdSlot as AdSlotConfig
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener

/**
 * 插屏广告包装类
 * 用于封装穿山甲插屏广告，实现统一的广告管理接口
 *
 * 主要功能：
 * 1. 封装穿山甲插屏广告对象
 * 2. 管理广告展示生命周期
 * 3. 处理广告展示相关回调
 *
 * @property adSlot 广告位配置信息
 */
internal class InterstitialAdWrapper(
    private val adSlot: AdSlotConfig
) : FullScreenAd(adSlot) {

    // 穿山甲插屏广告对象
    private var interstitialAd: GMInterstitialAd? = null

    override fun getEcpmInfo(): GMAdEcpmInfo? {
        return interstitialAd?.showEcpm
    }

    override fun showAd(activity: Activity) {
        // Only an ad that exists and reports not ready triggers the reload hook. A null ad falls
        // through, and every later safe call is skipped.
        if (interstitialAd?.isReady == false) {
            reloadCallback?.invoke()
            return
        }
        "onAdShow: ${interstitialAd?.adNetworkPlatformId}${"   "}${interstitialAd?.adNetworkRitId} ${interstitialAd?.preEcpm}".tag("event-")
        // A new listener object is created on each showAd call and handed to the ad before showAd,
        // so this display's events reach the hooks.
        interstitialAd?.setAdInterstitialListener(object : GMInterstitialAdListener {
            override fun onInterstitialAdClick() {
                handleClick()?.invoke()
            }

            override fun onInterstitialShow() {
                "onAdShow: ${interstitialAd?.adNetworkPlatformId}${"   "}${interstitialAd?.adNetworkRitId} ${interstitialAd?.preEcpm}".tag("event-")
                handleShow()?.invoke()
            }

            override fun onInterstitialShowFail(adError: AdError) {
                "GMInterstitialAd onInterstitialShowFail: ${adError.message}  ${interstitialAd?.adNetworkPlatformId}".tag("log>>>>")
                showFailCallback?.invoke()
            }

            // The close hook runs before destroy, so callers see the close while the ad object is
            // still intact.
            override fun onInterstitialClosed() {
                closeCallback?.invoke()

                interstitialAd?.destroy()
            }

            override fun onAdOpened() {

            }

            override fun onAdLeftApplication() {

            }

        })
        "GMInterstitialAd isReady: ${interstitialAd?.isReady}".tag("log>>>>")
        interstitialAd?.showAd(activity)
    }

    /**
     * 设置插屏广告实例
     *
     * @param ad 广告实例
     */
    fun setInterstitialAd(ad: GMInterstitialAd) {
        interstitialAd = ad
    }
}
