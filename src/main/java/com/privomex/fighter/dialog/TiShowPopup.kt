/*
 * Displays a full-screen popup from the popup_ti_show layout; its one wired view, a close image,
 * dismisses it, and it keeps no state or callbacks.
 */
package com.privomex.fighter.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.privomex.fighter.R
import com.lxj.xpopup.impl.FullScreenPopupView

class TiShowPopup(
    context: Context,
) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ti_show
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
