/*
 * Shows a full-screen withdrawal success notice from the popup_withdraw_success layout. After the
 * base onCreate runs, its close image is wired to dismiss it, and it carries no other state.
 */
package com.privomex.fighter.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.privomex.fighter.R
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * 提现成功提示弹窗
 */
class WithdrawSuccessPopup(
    mContext: Context
) : FullScreenPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_withdraw_success
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(::onCloseClick)
    }

    /**
     * 点击关闭按钮
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }
}
