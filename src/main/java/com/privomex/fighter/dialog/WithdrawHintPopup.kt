/*
 * Shows a centered withdrawal hint from the popup_withdraw_hint layout; onCreate wires only its
 * close image, which dismisses it, and it holds no other state.
 */
package com.privomex.fighter.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.privomex.fighter.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * 提现提示弹窗
 */
class WithdrawHintPopup(
    mContext: Context
) : CenterPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_withdraw_hint
    }

    override fun onCreate() {
        findViewById<ImageView>(R.id.iv_hint_close).setOnClickListener(::onCloseClick)
    }

    /**
     * 点击关闭按钮
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }
}
