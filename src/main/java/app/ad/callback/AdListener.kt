/*
 * Base callback type for ad events: subclasses must implement onAdsLoaded and onAdFailed, while
 * every other event has an empty default, so only the needed ones are overridden.
 */
package app.ad.callback

import app.ad.display.AdSlot

/**
 * 基础广告监听器
 */
abstract class AdListener {

    // 广告事件回调
    abstract fun onAdsLoaded(ads: ArrayList<AdSlot>)

    /**
     * Receives an error code and message instead of ads.
     */
    abstract fun onAdFailed(code: Int, message: String)

    open fun onAdLoaded(ad: AdSlot) {}

    open fun onAdClicked(ad: AdSlot) {}

    open fun onAdPlaying() {}

    open fun onAdClosed(ad: AdSlot) {}

    open fun onAdShown(ad: AdSlot) {}

    open fun onAdRewarded(ad: AdSlot) {}   // 激励广告完成奖励

    open fun onAdCompleted(ad: AdSlot) {}      // 广告播放完成回调

    open fun onTick(millis: Long) {}

    open fun onAdSkipped() {}

    open fun onAdExpired() {}

    open fun onAdDismissed() {}

    open fun onAdCancelled() {}

    open fun onAdReady() {}
}
