/*
 * An account-cancellation screen. The user must select img_check before submitting. Submit first
 * checks that selection, then checks UserConfigStore.isSubmitLogout, and only then shows
 * LogoutConfirmPopup through XPopup. The close button finishes the activity.
 */
package com.privomex.fighter.ui.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.privomex.fighter.R
import com.privomex.fighter.dialog.LogoutConfirmPopup
import app.storage2.UserConfigStore
import com.lxj.xpopup.XPopup

class LogoutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)

        findViewById<ImageView>(R.id.img_check).setOnClickListener {
            onCheckBoxImgClick(it)
        }

        findViewById<TextView>(R.id.txt_submit_logout).setOnClickListener {
            onSubmitLogoutCall(this,it)
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            closeCall(this,it)
        }
    }

    /**
     * Flips the image's selected flag, which onSubmitLogoutCall treats as the agreement state; the
     * view argument is unused.
     */
    private fun onCheckBoxImgClick(view: View?) {
        if (findViewById<ImageView>(R.id.img_check).isSelected) {
            findViewById<ImageView>(R.id.img_check).isSelected = false
        } else {
            findViewById<ImageView>(R.id.img_check).isSelected = true
        }
    }

    private fun onSubmitLogoutCall(context: Context, view: View?) {
        if (!findViewById<ImageView>(R.id.img_check).isSelected) {
            ToastUtils.showShort("请同意注销提示")
            return
        }

        // A pending submission blocks a second one with a toast; this activity only reads the
        // flag.
        if(UserConfigStore.isSubmitLogout){
            ToastUtils.showShort("账号注销中，请勿重复提交。")
            return
        }
        XPopup.Builder(context).asCustom(LogoutConfirmPopup(context)).show()
    }

    /**
     * The cast holds because onCreate always passes the activity itself as context.
     */
    private fun closeCall(context: Context, view: View?){
        (context as LogoutActivity).finish()
    }

}
