/*
 * Shows a full-screen popup with the user's sign-in streak and coin reward, and offers a rewarded
 * video for extra coins. onCreate marks the main screen as showing a popup and fills the texts
 * from TaskConfigStore's today bean. It also hands the sign-in list to SignInProgressView.
 * onDismiss clears that mark and posts an event tagged "home_video_play". Tapping ivMustGet
 * dismisses the popup and, while ResetConfigStore.isSignInExtraSuc is false, opens
 * LoadRewardAdPopup. Its RewardAdCallback passes the earned ad data to requestCoins, which opens
 * CoinRequestPopup and sets the flag on success.
 */
package com.privomex.fighter.treasure.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import app.coin.task.TaskConfigStore
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.storage2.ResetConfigStore
import app.umeng.UmengEventManager
import com.privomex.fighter.R
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.treasure.view.SignInProgressView
import com.privomex.fighter.ui.MainActivity
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

/**
 * isHomeTouch picks the status line: true keeps today's success text, false replaces it with
 * tomorrow's reward.
 */
class SignInPopup(val activity: Activity, private val isHomeTouch: Boolean) : FullScreenPopupView(activity),
    View.OnClickListener {


    override fun onDismiss() {
        super.onDismiss()
        // Pairs with setPopupShowing(true) in onCreate, so the popup flag stays set for exactly
        // the popup's visible lifetime.
        EventBus.getDefault().post(TaggedMessage("home_video_play"))
        MainActivity.setPopupShowing(false)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.treasure_sign_in_popup
    }

    override fun onCreate() {
        super.onCreate()
        MainActivity.setPopupShowing(true)
        val todayBean = TaskConfigStore.getSignTodayBean();
        contentView.findViewById<TextView>(R.id.tvSignIn).text = "已连续签到" + todayBean?.act_type + "天"
        contentView.findViewById<TextView>(R.id.tvSignInStatus).text = "签到成功" + " +" + todayBean?.coin + "金币"
        if (!isHomeTouch) {
            // Overwrites the success text set just above. The lookup uses the day after today's
            // act_type, or day 1 when there is no today bean.
            contentView.findViewById<TextView>(R.id.tvSignInStatus).text = "明日签到" + " +" + findCoinForDay((todayBean?.act_type ?: 0) + 1) + "金币"
        }
        contentView.findViewById<View>(R.id.ivClose).setOnClickListener(this)
        contentView.findViewById<View>(R.id.ivMustGet).setOnClickListener(this)
        // The flag is read once per creation: while it is false the video offer views are made
        // visible and "show_sign" is tracked, otherwise only "show_tom" is tracked.
        if (!ResetConfigStore.isSignInExtraSuc) {
            UmengEventManager.trackEvent("sign_in_red", Pair("page_show", "show_sign"))
            contentView.findViewById<TextView>(R.id.tvMustGet).text = "看视频继续领金币"
            contentView.findViewById<View>(R.id.btnZhan).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.ivEarn2).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.tvEarn).visibility = View.VISIBLE
        } else {
            UmengEventManager.trackEvent("sign_in_red", Pair("page_show", "show_tom"))
        }
        // act_type counts the days signed; with no today bean this passes 0, which gives an empty
        // progress bar and marks no item as reached.
        contentView.findViewById<SignInProgressView>(R.id.sign_view)
            .bindSignTasks(TaskConfigStore.getSignInList(), todayBean?.act_type ?: 0)
    }


    /**
     * Does a linear scan where the first entry with a matching act_type wins. For example, if no
     * entry has act_type 8, findCoinForDay(8) returns 100.
     */
    fun findCoinForDay(day: Int): Int {
        // 直接遍历签到配置列表来查找匹配的金币数
        val signInList = TaskConfigStore.getSignInList()
        for (task in signInList) {
            if (task.act_type == day) {
                return task.coin
            }
        }
        // 未找到时的默认值
        return 100
    }

    // 点击看视频回调
    class RewardAdCallback(val coinType: Int,val popup: SignInPopup) : LoadRewardAdPopup.RewardCallback {
        /**
         * Wraps the ad id, price and possibly null transaction id with this callback's coin type,
         * then hands them back to the popup that created the callback.
         */
        override fun onRewardEarned(adId: String, price: Double, transId: String?) {
            val params = ObtainCoinParams(
                coinType,
                adId,
                price,
                transId
            )
            popup.requestCoins(coinType, params)
        }
    }

    /**
     * Coin type 19 is the type sent with the extra sign-in reward. The loading popup cannot be
     * closed by outside taps or the back key, and it is destroyed when dismissed.
     */
    fun showRewardAd() {
        val loadingPopup = LoadRewardAdPopup(
            activity,
            "YOUR_AD_SLOT_ID",
            "sign_reward",
            RewardAdCallback(19,
                this@SignInPopup
            )
        )
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true).dismissOnBackPressed(false).hasShadowBg(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(loadingPopup).show()
    }

    /**
     * Uses only activity, not this popup's views, so it still works when called after this popup
     * has been dismissed.
     */
    fun requestCoins(coinType: Int, params: ObtainCoinParams) {
        // The flag is set only when the coins are granted, so a failed request keeps the video
        // offer.
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .hasShadowBg(false)
            .isDestroyOnDismiss(true)
            .asCustom(
                CoinRequestPopup(
                    activity, coinType, params,
                    object : TaskManager.TaskCallback {
                        // The extra flag and the tracking events, with the amount that was granted.
                        override fun onSuccess(amount: Int) {
                            // Because onCreate reads this flag, the next sign-in popup hides the
                            // video offer.
                            ResetConfigStore.isSignInExtraSuc = true
                            UmengEventManager.trackEvent("sign_in_red", Pair("page_show", "show_reward"))
                            UmengEventManager.trackEvent("money_receive", Pair("source", "sign_in"))
                            UmengEventManager.trackEvent("sign_in_red", Pair("money",amount))
                        }

                        override fun onFailed() {
                        }

                    }
                )
            ).show()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {//关闭弹窗
                UmengEventManager.trackEvent("sign_in_red", Pair("action", "close"))
                // The close event is tracked before dismiss().
                dismiss();
            }
            R.id.ivMustGet -> {//获取额外金币
                // dismiss() runs on every tap. The ad is shown only while the extra reward is unclaimed.
                dismiss();
                // showRewardAd builds its popup on activity, so starting it after dismiss() does
                // not depend on this popup still being shown.
                if (!ResetConfigStore.isSignInExtraSuc) {
                    showRewardAd();
                    UmengEventManager.trackEvent("sign_in_red", Pair("action", "more_money"))
                }
            }
        }
    }
}
