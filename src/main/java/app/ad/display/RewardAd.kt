/*
 * Reward ad that keeps four optional callbacks: rewarded, skipped, play completed and play failed.
 * The setters return this, so calls can be chained after construction, and each call overwrites
 * the earlier callback. Subclasses implement show(activity) and fetch the callbacks through the
 * getters.
 */
package app.ad.display

import android.app.Activity
import ad.placement.AdSlot as AdSlotConfig

abstract class RewardAd(
    override val config: AdSlotConfig,
) : AdSlot(config) {
    /**
     * Only this callback receives the AdSlot; the other three take no arguments.
     */
    private var rewardedListener: ((AdSlot) -> Unit)? = null
    private var skippedListener: (() -> Unit)? = null
    private var playCompletedListener: (() -> Unit)? = null
    private var playFailedListener: (() -> Unit)? = null

    fun setPlayCompletedListener(adPlayCompleted: () -> Unit): RewardAd {
        this.playCompletedListener = adPlayCompleted
        return this
    }

    fun setPlayFailedListener(adPlayFailed: () -> Unit): RewardAd {
        this.playFailedListener = adPlayFailed
        return this
    }

    fun setRewardedListener(adRewarded: (AdSlot) -> Unit): RewardAd {
        this.rewardedListener = adRewarded
        return this
    }

    fun setSkippedListener(adSkipped: () -> Unit): RewardAd {
        this.skippedListener = adSkipped
        return this
    }

    /**
     * Each getter returns null if its setter was never called.
     */
    fun getPlayCompletedListener() = playCompletedListener

    fun getPlayFailedListener() = playFailedListener

    fun getRewardedListener() = rewardedListener

    fun getSkippedListener() = skippedListener

    abstract fun show(activity: Activity)

}
