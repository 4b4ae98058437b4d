/*
 * Shows a full-screen loading popup with a looping progress bar while a rewarded ad is requested,
 * then closes itself and plays the ad over the given activity. onCreate starts the animation and
 * then the load. The listener decides the outcome: it calls the RewardCallback only when the ad
 * was clicked and carries a usable transId. On onAdFailed or onAdReady it posts "home_video_play"
 * on EventBus and dismisses. onDismiss cancels the animator.
 */
package com.privomex.fighter.treasure.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.text.TextUtils
import android.widget.ProgressBar
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.RewardAdBinder
import app.model.TaggedMessage
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import com.blankj.utilcode.util.ToastUtils
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.lxj.xpopup.impl.FullScreenPopupView
import org.greenrobot.eventbus.EventBus

class LoadRewardAdPopup(
    val activity: Activity,
    val adPlacement: String,
    val adScene: String,
    val callback: RewardCallback
) : FullScreenPopupView(activity) {

    /**
     * Implemented by callers to act on a granted reward. It receives the ad config id, the parsed
     * pre-ecpm price and the transId.
     */
    interface RewardCallback {
        fun onRewardEarned(adId: String, price: Double, transId: String?)
    }

    /**
     * Kept so onDismiss can cancel it. It stays null until startProgressAnimation runs.
     */
    var progressAnim: ValueAnimator? = null

    override fun onDismiss() {
        super.onDismiss()
        progressAnim?.cancel()
    }

    fun loadRewardAd() {
        val request = AdRequest.AdRequestBuilder(activity)
            .setScene(adScene)
            .build()

        val adLoader = AdLoader(App.context)

        val listener = object : AdListener() {

            // Set by onAdClicked and read in onAdShown, so a reward is passed on only if a click
            // came first on this listener instance.
            private var adClicked = false

            override fun onAdShown(ad: AdSlot) {
                super.onAdShown(ad)
                if (ad !is RewardAdBinder) return
                val customData = ad.rewardItem?.customData
                val codeId = ad.config.id
                // A null pre-ecpm falls back to "0", so price is 0.0 in that case.
                val price = (ad.getPreEcpm() ?: "0").toDouble()
                val transId = customData?.get("transId")?.toString()
                // The transId must be non-empty and must not be the text "null". Otherwise nothing
                // is passed to the callback.
                if (adClicked && !TextUtils.isEmpty(transId) && transId != "null") {
                    callback.onRewardEarned(codeId, price, transId)
                } else {
                    ToastUtils.showShort("")
                }
                // The popup closes after either branch.
                smartDismiss()
            }

            override fun onAdFailed(errorCode: Int, errorMsg: String) {
                ToastUtils.showShort("")
                EventBus.getDefault().post(TaggedMessage("home_video_play"))
                dismiss()
            }

            override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                // Dismissed before showing, so the loading view does not stay behind the ad.
                dismiss()
                // If the activity is already destroyed, the loaded ads are cached under
                // adPlacement instead of being shown.
                if (activity.isDestroyed) {
                    AdLoader.cache(adPlacement, ads)
                    return
                }
                // Only the first ad is considered, and it is shown only when it is a
                // RewardAdBinder.
                ads[0].let { ad ->
                    if (ad is RewardAdBinder) {
                        ad.show(activity)
                    }
                }
            }

            override fun onAdCompleted(ad: AdSlot) {
            }

            override fun onAdClicked(ad: AdSlot) {
                super.onAdClicked(ad)
                adClicked = true
            }

            override fun onAdReady() {
                super.onAdReady()
                ToastUtils.showShort("")
                EventBus.getDefault().post(TaggedMessage("home_video_play"))
                dismiss()
            }
        }

        adLoader.load(adPlacement, request, listener)

    }

    fun startProgressAnimation(progressBar: ProgressBar) {
        progressBar.progress = 0

        // Sweeps 0 to 100 over one second and restarts indefinitely, so the bar loops until
        // progressAnim is cancelled.
        progressAnim = ValueAnimator.ofInt(0, 100).apply {
            addUpdateListener { animator ->
                progressBar.progress = animator.animatedValue as Int
            }
            repeatCount = ValueAnimator.INFINITE
            duration = 1000L
            start()
        }
    }

    override fun onCreate() {
        super.onCreate()
        val progressBar = contentView.findViewById<ProgressBar>(R.id.progress_bar)
        // The animation starts before the load, so the bar moves while the request is pending.
        startProgressAnimation(progressBar)
        loadRewardAd()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_reward_ad_loadview
    }

}
