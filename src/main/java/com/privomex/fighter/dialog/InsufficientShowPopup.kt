/*
 * Offers a full-screen prompt that leads into a rewarded ad and then a coin claim. Tapping the
 * continue image logs an event, dismisses this popup and opens LoadRewardAdPopup on the host
 * activity. When the ad reports a reward, RewardCallback builds ObtainCoinParams and calls back
 * into this popup's private showCoinRequest, which opens CoinRequestPopup; its result lands in
 * CoinCallback. Both follow-up popups are built on the activity and destroyed on dismiss.
 */
package com.privomex.fighter.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.coin.task.TaskManager
import app.mine.fragment.VideoFragment
import app.umeng.UmengEventManager
import com.privomex.fighter.R
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.treasure.ui.CoinRequestPopup
import com.privomex.fighter.treasure.ui.LoadRewardAdPopup
import com.privomex.fighter.uitls.setLimitClickListener
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup

/**
 * 收益不足弹窗
 */
class InsufficientShowPopup(
    context: Context,
    val activity: FragmentActivity?,
) : FullScreenPopupView(context) {

    val TAG = "InsufficientShowPopup"

    override fun getImplLayoutId(): Int {
        return R.layout.popup_insufficient_show
    }

    override fun onCreate() {
        super.onCreate()
        val receiveReward = findViewById<ImageView>(R.id.iv_continue_video)
        // The handler is set through setLimitClickListener with a 2000 ms argument. When activity
        // is null, the event is still logged, but the popup stays open and no ad is shown.
        receiveReward.setLimitClickListener(2000L) {
            UmengEventManager.trackEvent("video_reward", "source" to "receive_win")
            activity?.let { act ->
                dismiss()
                // The ad popup is built on the activity, so it does not depend on this popup
                // staying attached after dismiss().
                showRewardAd(act)
            }
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(::onCloseClick)
    }

    /**
     * 展示激励视频广告
     */
    private fun showRewardAd(activity: Activity) {
        val popup = LoadRewardAdPopup(
            activity = activity,
            adPlacement = "118022",
            adScene = "video_reward",
            callback = RewardCallback(type = 3, popup = this@InsufficientShowPopup, activity = activity)
        )
        XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(popup).show()
    }

    /**
     * 展示金币领取弹窗
     */
    private fun showCoinRequest(activity: Activity, type: Int, params: ObtainCoinParams) {
        XPopup.Builder(activity)
            .isDestroyOnDismiss(true)
            .asCustom(
                CoinRequestPopup(
                    activity = activity,
                    coinType = type,
                    params = params,
                    callback = CoinCallback(),
                    source = "d22bd363-3f3b-4e86-8d0f-52c763024f33",
                )
            ).show()
    }

    /**
     * 点击关闭按钮
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Holds the activity separately from the popup, since the popup has already been dismissed by
     * the time a reward arrives.
     */
    class RewardCallback(
        private val type: Int,
        private val popup: InsufficientShowPopup,
        private val activity: Activity,
    ) : LoadRewardAdPopup.RewardCallback {
        /**
         * Price and transaction id from the ad are passed on unchanged inside ObtainCoinParams,
         * together with the ad id.
         */
        override fun onRewardEarned(adId: String, price: Double, transId: String?) {
            val params = ObtainCoinParams(type, adId, price, transId)
            popup.showCoinRequest(activity, type, params)
            // VideoFragment is notified right after the coin popup is requested, not after the
            // coin claim finishes.
            VideoFragment.notifyRewarded()
        }
    }

    /**
     * Failure is ignored; on success two analytics events are logged, the first carrying the coin
     * amount as a string.
     */
    class CoinCallback : TaskManager.TaskCallback {
        override fun onFailed() {

        }

        override fun onSuccess(coin: Int) {
            UmengEventManager.trackEvent("video_reward" , "money" to coin.toString())
            UmengEventManager.trackEvent("money_receive" , "source" to "overrage")
        }
    }
}
