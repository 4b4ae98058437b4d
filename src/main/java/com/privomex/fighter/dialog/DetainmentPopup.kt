/*
 * Shows a centered two-button dialog on a LaunchActivity. Cancel closes the dialog and leaves the
 * activity running, while exit finishes the activity directly instead of dismissing the dialog
 * first.
 */
package com.privomex.fighter.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.privomex.fighter.R
import com.privomex.fighter.ui.activity.LaunchActivity
import com.lxj.xpopup.core.CenterPopupView

/**
 * 挽留弹窗
 */
class DetainmentPopup(
    mContext: Context,
    private val activity: LaunchActivity
) : CenterPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_detainment
    }

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(::onCancelClick)
        findViewById<TextView>(R.id.tv_exit).setOnClickListener(::onExitClick)
    }

    /**
     * 点击取消
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * 点击退出
     */
    private fun onExitClick(view: View) {
        // Finishes the activity held from construction, not the popup's context, since the
        // constructor takes the two separately and they may differ.
        activity.finish()
    }
}
