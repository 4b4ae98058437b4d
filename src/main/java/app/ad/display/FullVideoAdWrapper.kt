/*
 * Adapts a loaded GMFullVideoAd to the FullScreenAd contract. setFullVideoAd must store the SDK
 * object before showAd runs. showAd then either asks for a reload or attaches the shared listener
 * and shows the ad. The listener passes the SDK's show, click, close and show-failure events to
 * the inherited hooks. Skip, completion, video-error and reward events are ignored.
 */
package app.ad.display

import android.app.Activity
import ad.placement.AdSlot as AdSlotConfig
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAd
import com.bytedance.msdk.api.v2.ad.fullvideo.GMFullVideoAdListener

/**
 * 视频全屏广告包装类
 * 用于封装穿山甲全屏视频广告，实现统一的广告管理接口
 *
 * 主要功能：
 * 1. 封装穿山甲全屏视频广告对象
 * 2. 管理广告展示生命周期
 * 3. 处理广告展示相关回调
 *
 * @property adSlot 广告位配置信息
 */
internal class FullVideoAdWrapper(
    private val adSlot: AdSlotConfig
) : FullScreenAd(adSlot) {

    // 穿山甲视频全屏广告对象
    private var fullVideoAd: GMFullVideoAd? = null

    // 广告展示回调监听
    private val fullVideoAdListener = object : GMFullVideoAdListener {
        override fun onFullVideoAdShow() {
            "onAdShow: ${fullVideoAd?.adNetworkPlatformId}${"   "}${fullVideoAd?.adNetworkRitId} ${fullVideoAd?.preEcpm}".tag("event-")
            // The show hook is fetched from the base class on each event and invoked only when it
            // returns a function.
            handleShow()?.invoke()
        }

        override fun onFullVideoAdClick() {
            handleClick()?.invoke()
        }

        override fun onFullVideoAdClosed() {
            closeCallback?.invoke()
        }

        override fun onSkippedVideo() {
        }

        override fun onVideoComplete() {
        }

        override fun onVideoError() {
        }

        override fun onRewardVerify(rewardItem: RewardItem) {

        }

        override fun onFullVideoAdShowFail(adError: AdError) {
            "GMSplashAd GMFullVideoAd: ${adError.message} ${fullVideoAd?.adNetworkPlatformId}".tag("log>>>>")
            showFailCallback?.invoke()
        }
    }

    /**
     * Reports the eCPM info of the ad as shown, or null while no ad has been set.
     */
    override fun getEcpmInfo(): GMAdEcpmInfo? {
        return fullVideoAd?.showEcpm
    }

    /**
     * 展示广告的具体实现
     *
     * @param activity 展示广告的Activity
     */
    override fun showAd(activity: Activity) {
        // Comparing with false means only an ad that exists and is not ready triggers the reload
        // hook. With no ad set, the check passes and every later safe call does nothing.
        if (fullVideoAd?.isReady == false) {
            reloadCallback?.invoke()
            return
        }
        // The listener is attached right before showing, so events from this display reach this
        // wrapper's hooks.
        fullVideoAd?.setFullVideoAdListener(fullVideoAdListener)
        "GMFullVideoAd isReady: ${fullVideoAd?.isReady}".tag("log>>>>")
        fullVideoAd?.showFullAd(activity)
    }

    /**
     * 设置视频全屏广告对象
     *
     * @param ad 穿山甲视频全屏广告对象
     */
    fun setFullVideoAd(ad: GMFullVideoAd) {
        fullVideoAd = ad
    }
}
