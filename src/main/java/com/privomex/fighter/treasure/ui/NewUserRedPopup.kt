/*
 * Shows the first new-user red packet screen with the coin amount of task 6, and switches to a
 * retain panel when the user first tries to close it. Either get button dismisses this popup and
 * opens LoadRewardAdPopup. A granted reward opens NewUserObtainPopup with isDoubleView true, and
 * that popup's own onCreate completes the task. Closing from the retain panel posts
 * "new_user_red_complete" and "home_video_play" on EventBus. onDismiss clears MainActivity's popup
 * flag on every dismissal.
 */
package com.privomex.fighter.treasure.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.umeng.UmengEventManager
import com.privomex.fighter.R
import com.privomex.fighter.ui.MainActivity
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

@SuppressLint("ViewConstructor")
class NewUserRedPopup(
    private val activity: Activity,
) : FullScreenPopupView(activity),
    View.OnClickListener {
    private val taskId = 6
    /**
     * Read from the task in onCreate; it is 0 when the task is not found.
     */
    private var coinReward = 0

    override fun onDismiss() {
        super.onDismiss()
        MainActivity.setPopupShowing(false)
    }

    fun showRewardAdPopup() {
        // This popup is dismissed before the ad popup is built, so its onDismiss clears
        // MainActivity's popup flag on this path too.
        dismiss()
        val rewardAdPop =
            LoadRewardAdPopup(
                activity,
                "",
                "new_user_red",
                object : LoadRewardAdPopup.RewardCallback {
                    override fun onRewardEarned(
                        adId: String,
                        price: Double,
                        transId: String?,
                    ) {
                        showObtainPopup()
                    }
                },
            )
        // Outside touches and back presses are disabled, so the loading popup only closes through
        // its ad listener.
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .hasShadowBg(true)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(false)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(rewardAdPop)
            .show()
    }

    /**
     * NewUserObtainPopup's isCoinDouble is false and isDoubleView is true here, so it completes
     * the task without doubling and offers the double button.
     */
    fun showObtainPopup() {
        XPopup.Builder(activity)
            .dismissOnTouchOutside(false)
            .hasShadowBg(true)
            .dismissOnBackPressed(false)
            .isDestroyOnDismiss(false)
            .asCustom(NewUserObtainPopup(activity, false, true))
            .show()
    }

    fun showRetainView() {
        // 次数上报
        UmengEventManager.trackEvent("newuser_red", "page_show" to "show_retain")

        // The panels are swapped in place. The retain get and close buttons only get listeners
        // here, so they do nothing before the first close.
        contentView.findViewById<View>(R.id.layoutTaskInfo).visibility = View.GONE
        contentView.findViewById<View>(R.id.layoutRetainInfo).visibility = View.VISIBLE
        contentView.findViewById<TextView>(R.id.tvRetainRewardCount).text = "$coinReward"
        contentView.findViewById<View>(R.id.imgBtnRetainClose).setOnClickListener(this)
        contentView.findViewById<View>(R.id.btnRetainGet).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The first close does not dismiss; it shows the retain panel instead.
            R.id.imgBtnTaskClose -> {
                UmengEventManager.trackEvent("newuser_red", "action" to "close_first")
                showRetainView()
            }

            R.id.imgBtnRetainClose -> {
                UmengEventManager.trackEvent("newuser_red", "action" to "close_retain")
                dismiss()
                EventBus.getDefault().post(TaggedMessage("new_user_red_complete"))
                EventBus.getDefault().post(TaggedMessage("home_video_play"))
                // onDismiss also clears this flag.
                MainActivity.setPopupShowing(false)
            }

            // Both get buttons log the same "open_first" action and take the same ad path.
            R.id.btnTaskGet, R.id.btnRetainGet -> {
                UmengEventManager.trackEvent("newuser_red", "action" to "open_first")
                showRewardAdPopup()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()

        MainActivity.setPopupShowing(true)
        val task = TaskManager.findTask(taskId)
        coinReward = task?.coin ?: 0

        // The two first-panel buttons are wired here, and the retain-panel buttons are wired later
        // by showRetainView.
        contentView.findViewById<View>(R.id.imgBtnTaskClose).setOnClickListener(this)
        contentView.findViewById<View>(R.id.btnTaskGet).setOnClickListener(this)

        contentView.findViewById<TextView>(R.id.tvTaskRewardCount).text = "$coinReward"

        // 页面显示次数上报
        UmengEventManager.trackEvent("newuser_red", "page_show" to "show_first")
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_new_user_red
    }
}
