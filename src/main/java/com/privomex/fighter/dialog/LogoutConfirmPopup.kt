/*
 * Asks for a second confirmation before an account cancellation request. Cancel just closes the
 * popup, while confirm stores a submitted flag in UserConfigStore, shows a short toast and closes.
 */
package com.privomex.fighter.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import app.storage2.UserConfigStore
import com.blankj.utilcode.util.ToastUtils
import com.privomex.fighter.R
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * 注销二次确认弹窗
 */
class LogoutConfirmPopup(
    context: Context
) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_logout_confirm
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_logout_cancel).setOnClickListener(::onCancelClick)
        findViewById<TextView>(R.id.tv_logout_confirm).setOnClickListener(::onConfirmClick)
    }

    /**
     * 点击取消
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * 点击确定
     */
    private fun onConfirmClick(view: View) {
        // Only a local flag is set here; the popup itself sends no request, and confirming again
        // leaves the same value.
        UserConfigStore.isSubmitLogout = true
        ToastUtils.showShort("申请已提交，请等待处理")
        dismiss()
    }
}
