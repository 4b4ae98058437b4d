/*
 * Full-screen popup that offers a hidden red packet: the user either opens it, which starts a
 * reward ad, or closes it. onShow starts a 30-second countdown that only hides its own views when
 * it ends; it never closes the popup. Opening shows LoadRewardAdPopup and dismisses this popup at
 * once. When the ad reports a reward, RewardAdListener builds ObtainCoinParams and opens
 * CoinRequestPopup with coin type 14 to claim it. Creation and dismissal each record task 14 in
 * TaskConfigStore and set the main screen's popup flag on and off.
 */
package com.privomex.fighter.treasure.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import app.coin.task.TaskConfigStore
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.umeng.UmengEventManager
import com.privomex.fighter.R
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.ui.MainActivity
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

/**
 * ## HiddenRedPopup 类
 * 该类负责处理红包弹窗的展示与交互，包括打开红包、观看广告获取奖励以及展示倒计时进度条等功能。
 *
 * ### 主要功能：
 * 1. **倒计时功能**：
 *    - 通过 `startCountdown()` 启动一个30秒的倒计时动画，并在UI上显示进度。
 *    - 倒计时结束后会隐藏进度条和倒计时文字。
 *
 * 2. **按钮功能**：
 *    - 提供两个按钮：
 *      - 打开红包：展示广告，并根据广告结果发放奖励。
 *      - 关闭按钮：关闭弹窗。
 *
 * 3. **广告和奖励**：
 *    - 显示广告，观看广告后获得奖励。
 *    - 广告奖励获取失败时会显示提示，成功后奖励将被添加。
 *
 * 4. **事件交互**：
 *    - 使用事件总线 `EventBus.getDefault().post()` 通知其他页面进行操作。
 *
 * @param activity 这是当前活动的 Activity 上下文，用于展示弹窗及广告。
 */
class HiddenRedPopup(private val activity: Activity) : FullScreenPopupView(activity) {

    /**
     * 倒计时动画对象，用于处理进度条的更新及倒计时功能。
     */
    var progressAnim: ValueAnimator? = null

    override fun onDismiss() {
        super.onDismiss()
        // Cancelling a ValueAnimator also calls its end listeners, so ProgressEndListener hides
        // the bar and text here as well.
        progressAnim?.cancel()
        EventBus.getDefault().post(TaggedMessage("home_video_play"))
        MainActivity.setPopupShowing(false)
        
        // Task 14 is recorded both here and in onCreate.
        TaskConfigStore.recordTaskComplete(14)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.pop_hidden
    }

    /**
     * ## onShow 方法
     * 当弹窗显示时触发，进行以下操作：
     * 1. 记录红包弹窗展示事件（`UmengEventManager.trackEvent()`）。
     * 2. 启动倒计时（调用 `startCountdown()`）。
     */
    override fun onShow() {
        super.onShow()
        UmengEventManager.trackEvent("hidden_red", Pair("page_show", "show"))
        startCountdown()
    }

    /**
     * ## showRewardAd 方法
     * 该方法展示广告弹窗，在广告展示后允许用户获取奖励。
     * 成功获取奖励后会根据广告的回调来处理奖励的发放。
     */
    private fun showRewardAd() {
        // RewardAdListener keeps a reference to this popup and calls showCoinRequest on it after
        // the reward, by which time the open click has already dismissed this popup.
        val adPopup = LoadRewardAdPopup(
            activity,
            "",
            "hidden",
            RewardAdListener(
                14,
                this
            )
        )
        // Back press and outside touches cannot close the ad popup, there is no shadow or
        // animation, and it is destroyed when dismissed.
        XPopup.Builder(activity).dismissOnTouchOutside(false).isDestroyOnDismiss(true).hasShadowBg(false).dismissOnBackPressed(false)
            .popupAnimation(PopupAnimation.NoAnimation).asCustom(adPopup).show()
    }

    /**
     * ## showCoinRequest 方法
     * 该方法用于显示获取金币的请求弹窗，领取成功后上报金币领取事件。
     * @param coinType 金币类型，用于标识不同的金币来源。
     * @param params 获取金币所需要的参数。
     */
    private fun showCoinRequest(coinType: Int, params: ObtainCoinParams) {
        // The claim popup gets coin type 14 from RewardAdListener, so its own dismissal posts the
        // home video event and clears the popup flag again; no taskId or source is passed.
        XPopup.Builder(activity).dismissOnTouchOutside(false).isDestroyOnDismiss(true).hasShadowBg(false).dismissOnBackPressed(false)
            .asCustom(CoinRequestPopup(activity, coinType, params, CoinRewardListener())).show()
    }

    /**
     * ProgressUpdateListener - 进度更新监听器
     */
    private class ProgressUpdateListener(
        private val textView: TextView,
        private val progressBar: ProgressBar
    ) : ValueAnimator.AnimatorUpdateListener {
        /**
         * Ignores a null animation and non-Int values; this animator only ever produces Int values
         * from 30 down to 0.
         */
        override fun onAnimationUpdate(animation: ValueAnimator?) {
            val anim = animation ?: return
            val value = anim.animatedValue

            if (value is Int) {
                // 更新文字
                textView.text = value.toString()

                // 更新进度条
                progressBar.progress = value
            }
        }
    }

    /**
     * ## startCountdown 方法
     * 启动倒计时动画，在30秒内更新进度条，并在倒计时结束时隐藏进度条和文字。
     */
    private fun startCountdown() {
        val progressBar = contentView.findViewById<ProgressBar>(R.id.progressbar)
        val textView = contentView.findViewById<TextView>(R.id.tv_) // 倒计时文字

        // 显示进度条和倒计时文本
        progressBar.visibility = VISIBLE
        textView.visibility = VISIBLE

        // Counting from 30 to 0 over 30000 ms linearly lowers the value by one each second, so 12
        // s in, the text and the progress both read 18.
        progressAnim = ValueAnimator.ofInt(30, 0).apply {
            duration = 30000  // 30秒
            interpolator = LinearInterpolator()

            // 更新倒计时文字和进度条
            addUpdateListener(ProgressUpdateListener(textView, progressBar))

            // 倒计时结束后隐藏进度条和文字
            addListener(ProgressEndListener(progressBar, textView))

            // Called from onShow rather than onCreate, so the countdown runs only once the popup
            // is on screen.
            start()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Raised on creation and lowered again in onDismiss.
        MainActivity.setPopupShowing(true)
        TaskConfigStore.recordTaskComplete(14)

        // The ad popup is shown before this popup is dismissed, and the click is logged last.
        contentView.findViewById<View>(R.id.con_open).setOnClickListener {
            showRewardAd()
            dismiss()
            UmengEventManager.trackEvent("hidden_red", Pair("action", "open"))
        }

        // Closing logs first and then dismisses, which still runs the resume and record steps in
        // onDismiss.
        contentView.findViewById<View>(R.id.iv_close).setOnClickListener {
            UmengEventManager.trackEvent("hidden_red", Pair("action", "close"))
            dismiss()
        }
    }

    companion object {

    }

    /**
     * ProgressEndListener - 倒计时结束监听器
     */
    private class ProgressEndListener(
        private val progressBar: ProgressBar,
        private val textView: TextView
    ) : AnimatorListenerAdapter() {
        /**
         * Runs both when the countdown finishes and when onDismiss cancels it.
         */
        override fun onAnimationEnd(animation: Animator?) {
            super.onAnimationEnd(animation)
            // 隐藏进度条和文字
            progressBar.visibility = View.GONE
            textView.visibility = View.GONE
        }
    }

    /**
     * CoinRewardListener - 金币发放监听器
     */
    private class CoinRewardListener() :
        TaskManager.TaskCallback {
        /**
         * Only logs the receipt with source "hidden_red"; the coin amount is not used, and a
         * failure does nothing.
         */
        override fun onSuccess(coins: Int) {
            UmengEventManager.trackEvent("money_receive",Pair("source", "hidden_red"))
        }
        override fun onFailed() {
        }
    }

    /**
     * RewardAdListener - 广告奖励监听器
     */
    private class RewardAdListener(
        private val coinType: Int,
        private val parent: HiddenRedPopup
    ) : LoadRewardAdPopup.RewardCallback {
        /**
         * transId may be null and is passed through unchanged; coinType is the 14 that
         * showRewardAd supplied.
         */
        override fun onRewardEarned(adId: String, price: Double, transId: String?) {
            val params = ObtainCoinParams(coinType, adId, price, transId)
            parent.showCoinRequest(coinType, params)
        }
    }
}
