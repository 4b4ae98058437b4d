/*
 * Full-screen red packet popup. When created, it reports that it was shown, looks up the task with
 * act_type 2 in a fixed group, and shows that task's coin, or 0 when no such task is stored. Open
 * dismisses the popup and hands the claim, with the same callback, to a CoinRequestPopup. Close
 * only dismisses, and the dismiss then posts "home_video_play" unless open was tapped.
 */
package com.privomex.fighter.treasure.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.umeng.UmengEventManager
import com.lxj.xpopup.impl.FullScreenPopupView
import com.privomex.fighter.R
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

/**
 * Red packet shown after three circle loops on the video tab: "open" claims the circle task
 * (act_type 2 of the circle group) through CoinRequestPopup, close resumes the video.
 */
@SuppressLint("ViewConstructor")
class CircleRedPopup(
    private val activity: Activity,
    private val callback: TaskManager.TaskCallback
) : FullScreenPopupView(activity) {

    private val circleGroup = "d22bd363-3f3b-4e86-8d0f-52c763024f33"
    private var claimed = false

    override fun getImplLayoutId(): Int = R.layout.pop_circle_red

    override fun onCreate() {
        super.onCreate()
        UmengEventManager.trackEvent("circle_windows", Pair("page_show", "show"))
        val task = TaskManager.findTask(2, circleGroup)
        contentView.findViewById<TextView>(R.id.tv_coin).text = "${task?.coin ?: 0}"
        contentView.findViewById<View>(R.id.con_open).setOnClickListener {
            UmengEventManager.trackEvent("circle_windows", Pair("action", "open"))
            // Set before dismiss because onDismiss reads it: after a claim the resume event must
            // not be posted, after a close it must.
            claimed = true
            dismiss()
            // task can be null here, and then a null act id goes to CoinRequestPopup.
            XPopup.Builder(activity).hasShadowBg(true)
                .asCustom(CoinRequestPopup(activity, 2, null, callback, task?.act_id, circleGroup)).show()
        }
        contentView.findViewById<View>(R.id.iv_close).setOnClickListener {
            UmengEventManager.trackEvent("circle_windows", Pair("action", "close"))
            dismiss()
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        if (!claimed) EventBus.getDefault().post(TaggedMessage("home_video_play"))
    }
}
