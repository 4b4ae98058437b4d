/*
 * Presents a full-screen WeChat login prompt gated by an agreement checkmark. While it shows, it
 * marks MainActivity as having a popup open and clears the mark on both dismissal paths. The two
 * policy links open SimpleWebActivity with a url and title from string resources. The login button
 * calls WechatLoginUtil only when the checkmark is selected; otherwise it shows a toast and stays
 * open.
 */
package com.privomex.fighter.dialog

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.storage2.PureModeStore
import app.umeng.UmengEventManager
import com.privomex.fighter.R
import com.privomex.fighter.treasure.login.WechatLoginUtil
import com.privomex.fighter.ui.MainActivity
import com.privomex.fighter.ui.activity.SimpleWebActivity
import com.privomex.fighter.uitls.setVisibleOrGone
import com.lxj.xpopup.impl.FullScreenPopupView
import ui.toast.Toast2

/**
 * 微信登录弹窗
 */
class WechatLoginPopup(
    mContext: Context
) : FullScreenPopupView(mContext) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_wechat_login
    }

    override fun onCreate() {
        // Marks a popup as showing on MainActivity; onDismiss() and dismiss() both clear the mark again.
        MainActivity.setPopupShowing(true)
        UmengEventManager.trackEvent("vx_login" , "page_show" to "show")

        val contentText = findViewById<TextView>(R.id.tv_content)
        // 纯净模式
        contentText.setVisibleOrGone(!PureModeStore.isActive)
        val checkMark = findViewById<ImageView>(R.id.iv_agree)
        // The checkmark starts unselected on every creation, so agreement must be given again each
        // time the popup is built.
        checkMark.isSelected = false
        checkMark.setOnClickListener(::toggleSelected)
        findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener(::onUserAgreementClick)
        findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener(::onPrivacyPolicyClick)
        // 微信登录
        findViewById<TextView>(R.id.tv_wechat_login).setOnClickListener(::onLoginClick)
        findViewById<ImageView>(R.id.iv_login_close).setOnClickListener(::onCancelClick)
    }

    override fun onDismiss() {
        // Clearing here as well covers dismissals that do not pass through dismiss().
        super.onDismiss()
        MainActivity.setPopupShowing(false)
    }

    override fun dismiss() {
        super.dismiss()
        MainActivity.setPopupShowing(false)
    }

    /**
     * 切换勾选状态
     */
    private fun toggleSelected(view: View) {
        // The view's selected state is the only record of agreement, and onLoginClick reads it
        // back from the same view.
        view.isSelected = !view.isSelected
    }

    /**
     * 点击用户协议
     */
    private fun onUserAgreementClick(view: View) {
        val intent = Intent(context, SimpleWebActivity::class.java)
        // Both links use the same extra keys, url and title, so SimpleWebActivity receives either
        // page the same way.
        intent.putExtra("url", context.getString(R.string.url_user_agreement))
        intent.putExtra("title", context.getString(R.string.user_agreement))
        context.startActivity(intent)
    }

    /**
     * 点击隐私政策
     */
    private fun onPrivacyPolicyClick(view: View) {
        val intent = Intent(context, SimpleWebActivity::class.java)
        intent.putExtra("url", context.getString(R.string.url_privacy_policy))
        intent.putExtra("title", context.getString(R.string.privacy_policy))
        context.startActivity(intent)
    }

    /**
     * 点击微信登录
     */
    private fun onLoginClick(view: View) {
        val checkMark = findViewById<ImageView>(R.id.iv_agree)
        if (checkMark.isSelected) {
            // Login is started before the popup is dismissed, and dismiss() then also clears
            // MainActivity's popup mark.
            WechatLoginUtil.getInstance().login()
            dismiss()
        } else {
            Toast2.makeText(context, "请同意本隐私政策，不然我们无法为您提供服务。").show()
        }
    }

    /**
     * 点击取消
     */
    private fun onCancelClick(view: View) {
        dismiss()
    }
}
