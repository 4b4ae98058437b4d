/*
 * Wraps a GMInterstitialFullAd for the FullScreenAd flow and reports when it loads.
 * setInterstitialFullAd stores the SDK object. For placements listed in AdIdList, it also sends a
 * loaded event to EventTracker, built from the slot and the ad's network data. showAd then checks
 * readiness, attaches a listener and shows the ad. The listener routes show, click, close and both
 * failure paths to the inherited hooks, and closing destroys the SDK object after the close hook.
 */
package app.ad.display

import android.app.Activity
import ad.placement.AdIdList
import ad.placement.AdSlot as AdSlotConfig
import app.device.EventTracker
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener
import com.privomex.fighter.uitls.GMLoadEcpm

/**
 * 插屏全屏视频广告包装类
 * 用于封装穿山甲插屏全屏视频广告，实现统一的广告管理接口
 *
 * 主要功能：
 * 1. 封装穿山甲插屏全屏视频广告对象
 * 2. 管理广告展示生命周期
 * 3. 处理广告展示相关回调
 *
 * @property adSlot 广告位配置信息
 */
internal class InterstitialFullAdWrapper(
    private val adSlot: AdSlotConfig
) : FullScreenAd(adSlot) {

    // 穿山甲插屏全屏广告对象
    private var interstitialFullAd: GMInterstitialFullAd? = null

    private var ready: Boolean = false


    override fun getEcpmInfo(): GMAdEcpmInfo? {
        return interstitialFullAd?.showEcpm
    }

    /**
     * 展示广告
     *
     * @param activity 展示广告的Activity
     */
    override fun showAd(activity: Activity) {
        // A missing ad compares as null, not false, so it skips the reload and the later safe
        // calls do nothing.
        if (interstitialFullAd?.isReady == false) {
            reloadCallback?.invoke()
            return
        }

        interstitialFullAd?.setAdInterstitialFullListener(object : GMInterstitialFullAdListener {
            override fun onInterstitialFullShow() {
                // Unlike the other wrappers, this one fires the show hook before writing the event
                // tag.
                handleShow()?.invoke()
                "onAdShow: ${interstitialFullAd?.adNetworkPlatformId}${"   "}${interstitialFullAd?.adNetworkRitId} ${interstitialFullAd?.preEcpm}".tag("event-")
            }

            override fun onAdLeftApplication() {
            }

            override fun onAdOpened() {
            }

            override fun onInterstitialFullClosed() {
                closeCallback?.invoke()
                interstitialFullAd?.destroy()
            }

            // Video playback errors count as show failures and reach the same fail hook as
            // onInterstitialFullShowFail.
            override fun onVideoError() {
                showFailCallback?.invoke()
            }

            override fun onRewardVerify(
                rewardItem: RewardItem
            ) {
            }

            override fun onSkippedVideo() {
            }

            override fun onVideoComplete() {
            }

            override fun onInterstitialFullShowFail(adError: AdError) {
                "GMInterstitialAd onInterstitialFullShowFail: ${adError.message}  ${interstitialFullAd?.adNetworkPlatformId}".tag("log>>>>")
                showFailCallback?.invoke()
            }

            override fun onInterstitialFullClick() {
                handleClick()?.invoke()
            }
        })
        "GMInterstitialFullAd isReady: ${interstitialFullAd?.isReady}".tag("log>>>>")
        interstitialFullAd?.showAd(activity)
    }

    /**
     * 设置插屏全屏广告实例
     *
     * @param ad 穿山甲插屏全屏广告
     */
    fun setInterstitialFullAd(ad: GMInterstitialFullAd) {
        interstitialFullAd = ad
        // 上报广告加载事件
        if (AdIdList.getIds().contains(adSlot.adPlacement)) {
            // Rit id and network id prefer the shown-ad eCPM info and fall back to the ad's own
            // fields when that info is null. The network name has no fallback and can be null.
            // preEcpm is sent as the string form of GMLoadEcpm's value.
            EventTracker.trackAdLoaded(
                adPosId = adSlot.adPlacement,
                adScene = adSlot.scene,
                adSource = adSlot.adSource,
                adId = adSlot.id,
                adRitId = (ad.showEcpm?.adNetworkRitId) ?: ad.adNetworkRitId,
                preEcpm = GMLoadEcpm.getInterstitialFullEcpm(ad).toString(),
                adNetworkId = ad.showEcpm?.adNetworkPlatformId ?: ad.adNetworkPlatformId,
                adNetworkName = ad.showEcpm?.adnName
            )
        }
    }

    /**
     * @param value 新的状态值
     */
    fun setReady(value: Boolean) {
        this.ready = value
    }

}
