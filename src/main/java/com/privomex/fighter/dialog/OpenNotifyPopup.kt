/*
 * Shows a full-screen exit prompt that offers turning on notifications, logging an exit_dialog
 * event on show and on each choice. Exit finishes the host activity, the cancel image only
 * dismisses, and the animation view hands off to GetPermissionUtil before closing.
 */
package com.privomex.fighter.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.umeng.UmengEventManager
import com.airbnb.lottie.LottieAnimationView
import com.privomex.fighter.R
import com.privomex.fighter.uitls.GetPermissionUtil
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * 对话框
 */
class OpenNotifyPopup(
    context: Context
) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_open_notify
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_exit_app).setOnClickListener(::onExitClick)
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener(::onCancelClick)
        findViewById<LottieAnimationView>(R.id.lav_open_notify).setOnClickListener(::onOpenNotifyClick)
        UmengEventManager.trackEvent("exit_dialog", "page_show" to "show")
    }

    /**
     * 点击退出
     */
    private fun onExitClick(view: View) {
        (context as Activity).finish()
        // This relies on the context being an Activity for the cast above. The close event is
        // logged after finish() is requested, because finish() does not stop the rest of this
        // method.
        UmengEventManager.trackEvent("exit_dialog", "action" to "close")
    }

    /**
     * 点击取消
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * 点击打开通知
     */
    private fun onOpenNotifyClick(view: View) {
        UmengEventManager.trackEvent("exit_dialog", "action" to "open")
        val getPermissionUtil = GetPermissionUtil()
        getPermissionUtil.openNotifyPermission(context)
        dismiss()
    }
}
