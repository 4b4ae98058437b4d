/*
 * Acts as the completion step of an asynchronous GroMore init and loads one rewarded video. When
 * init has succeeded, it tags the request with an environment label taken from the API base URL.
 * It then builds a reward slot for one coin tied to the device id and loads it through GMRewardAd
 * with the request's activity. Only once the video is cached is it wrapped in a RewardAdBinder,
 * its nine event hooks connected to the optional listener, and the ad sent to the caller as a
 * one-item list with code 200. Load failures pass the SDK code through.
 */
package ad.gromore.loader

import app.cash.api.Api
import app.ad.callback.AdListener
import app.ad.display.AdSlot as DisplayAdSlot
import app.ad.display.RewardAdBinder
import ad.placement.AdSlot
import app.storage3.UserInfoStore
import com.bytedance.msdk.api.AdError
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo

/**
 * 激励视频：异步初始化完成后加载广告
 */
class RewardAdLoadLambda(
    private val callback: (ads: List<DisplayAdSlot>?, code: Int, msg: String) -> Unit,
    private val request: AdRequest,
    private val adSlot: AdSlot,
    private val listener: AdListener?
) : (Boolean) -> Unit {
    /**
     * If init failed, nothing is loaded and the caller gets -5100 with no ads.
     */
    override fun invoke(inited: Boolean) {
        if (!inited) {
            callback(null, -5100, "gromore init failed")
            return
        }
        // 根据接口域名区分环境
        val customData: MutableMap<String, String> = HashMap()
        // No prefix here is a prefix of another, so the order of checks does not matter. If none
        // matches, customData stays empty and no gromoreExtra entry is sent.
        if (Api.instance.getBaseUrl().startsWith("test.")) {
            customData["gromoreExtra"] = "stage"
        } else if (Api.instance.getBaseUrl().startsWith("testadmin.")) {
            customData["gromoreExtra"] = "pre"
        } else if (Api.instance.getBaseUrl().startsWith("admin.")) {
            customData["gromoreExtra"] = "prod"
        }

        // The reward is fixed at one unit named 金币 and is keyed to the stored device id rather
        // than an account id.
        val gmAdSlotRewardVideo: GMAdSlotRewardVideo = GMAdSlotRewardVideo.Builder()
            .setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())
            .setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())
            .setCustomData(customData).setRewardName("金币") // 奖励的名称
            .setRewardAmount(1) // 奖励的数量
            .setUserID(UserInfoStore.instance.deviceId) // 用户id
            .setDownloadType(0)
            .setOrientation(1) // 期望视频的播放方向
            .setBidNotify(true)
            .build()

        // The activity comes from a reference that may be absent or cleared; in either case null
        // is passed to GMRewardAd.
        val loadRewardedAd = GMRewardAd(request.getActivityRef()?.get(), adSlot.id)
        loadRewardedAd.loadAd(gmAdSlotRewardVideo, object : GMRewardedAdLoadCallback {
            // Finishing the load alone is not reported; the ad is only handed out once the video
            // is cached.
            override fun onRewardVideoAdLoad() {}

            override fun onRewardVideoCached() {
                val item = RewardAdBinder(adSlot)
                item.bindRewardAd(loadRewardedAd)
                // expiredTime is read as minutes: a value of 30 gives 1,800,000 ms.
                item.setTimeoutMillis(adSlot.expiredTime * 60 * 1000L)
                // Each hook calls one listener method and passes item where that method takes an
                // ad; all hooks do nothing when listener is null.
                item.setPlayCompletedListener {
                       if (listener != null) {
                           listener.onAdExpired()
                       }
                   }.setPlayFailedListener {
                       if (listener != null) {
                           listener.onAdDismissed()
                       }
                   }.setRewardedListener {
                       if (listener != null) {
                           listener.onAdClicked(item)
                       }
                   }.setSkippedListener {
                       if (listener != null) {
                           listener.onAdPlaying()
                       }
                   }.setClickCallback {
                       if (listener != null) {
                           listener.onAdLoaded(item)
                       }
                   }.setCloseCallback {
                       if (listener != null) {
                           listener.onAdShown(item)
                       }
                   }.setReloadCallback {
                       if (listener != null) {
                           listener.onAdCancelled()
                       }
                   }.setShowCallback {
                       if (listener != null) {
                           listener.onAdCompleted(item)
                       }
                   }.setShowFailCallback {
                       if (listener != null) {
                           listener.onAdSkipped()
                       }
                   }
                // The single cached ad goes in a one-element list so it fits the same callback
                // shape used for multi-ad loads.
                callback.invoke(arrayListOf<DisplayAdSlot>(item), 200, "gromore reward ad load success")
            }

            override fun onRewardVideoLoadFail(adError: AdError) {
                // The SDK's error code is passed through unchanged, with its message added to the
                // text.
                callback.invoke(null, adError.code, "gromore load RewardedAd fail " + adError.message)
            }
        })
    }
}
