/*
 * Holds a loaded rewarded video ad and reports its load to EventTracker for configured placements.
 * It shows the ad with a listener that forwards each SDK event to the RewardAd base callbacks.
 * bindRewardAd must be called before show, and the reward item from verification is kept here for
 * the rewarded listener to read.
 */
package app.ad.display

import android.app.Activity

import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.reward.RewardItem
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener
import com.privomex.fighter.uitls.GMLoadEcpm

import ad.placement.AdSlot as AdSlotConfig
import ad.placement.AdIdList
import app.device.EventTracker

class RewardAdBinder(private val adConfig: AdSlotConfig) : RewardAd(adConfig) {

    var rewardItem: RewardItem? = null
    private var rewardAd: GMRewardAd? = null

    override fun getEcpmInfo(): GMAdEcpmInfo? = rewardAd?.showEcpm

    private fun GMRewardAd.trackLoaded() {
        rewardAd = this
        // Only placements listed by AdIdList are reported. Network ids prefer the show eCPM info
        // and fall back to the ad's own fields when that info is null.
        if (adConfig.adPlacement in AdIdList.getIds()) {
            EventTracker.trackAdLoaded(
                adPosId = adConfig.adPlacement,
                adScene = adConfig.scene,
                adSource = adConfig.adSource,
                adId = adConfig.id,
                adRitId = showEcpm?.adNetworkRitId ?: adNetworkRitId,
                preEcpm = GMLoadEcpm.getRewardAdFullEcpm(this).toString(),
                adNetworkId = showEcpm?.adNetworkPlatformId ?: adNetworkPlatformId,
                adNetworkName = showEcpm?.adnName,
            )
        }
    }

    fun bindRewardAd(ad: GMRewardAd) {
        rewardAd = ad
        ad.trackLoaded()
    }

    override fun show(activity: Activity) {
        "GMRewardAd isReady: ${rewardAd?.isReady}"
        // A not-ready ad asks for a reload instead of showing. With no ad bound, isReady is null,
        // so this check passes and the later safe calls do nothing.
        if (rewardAd?.isReady == false) {
            reloadCallback?.invoke()
            return
        }
        rewardAd?.setRewardAdListener(object : GMRewardedAdListener {
            override fun onRewardClick() {
                handleClick()?.invoke()
            }

            override fun onRewardVerify(rewardItem: RewardItem) {
                // Stored before the callback fires, so the listener, which receives this binder,
                // can read the item.
                this@RewardAdBinder.rewardItem = rewardItem
                getRewardedListener()?.invoke(this@RewardAdBinder)
            }

            override fun onRewardedAdShow() {
                handleShow()?.invoke()
            }

            override fun onRewardedAdShowFail(error: AdError) {
                "GMRewardedAd onRewardedAdShowFail: ${error.message}"
                showFailCallback?.invoke()
            }

            override fun onVideoError() {
                getPlayFailedListener()?.invoke()
            }

            override fun onVideoComplete() {
                getPlayCompletedListener()?.invoke()
            }

            override fun onRewardedAdClosed() {
                closeCallback?.invoke()
                // The ad is destroyed only after the close callback has run.
                rewardAd?.destroy()
            }

            override fun onSkippedVideo() {
                getSkippedListener()?.invoke()
            }

        })
        rewardAd?.showRewardAd(activity)
    }

    fun getPreEcpm(): String? = rewardAd?.showEcpm?.preEcpm
}
