/*
 * Asks WeChat for an authorization code with the user-info scope. In onResp, a successful
 * response's code goes to the backend through Api.loginWithWechat, and that call's result goes to
 * saveUserInfo. One instance is built lazily, on the first getInstance call.
 */
package com.privomex.fighter.treasure.login

import app.cash.api.Api
import app.coin.UserInfoCallbacks
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录：向微信申请授权码，再用授权码经后台 user/login/ 登录，保存返回的用户信息（含 openId）。
 */
class WechatLoginUtil private constructor() : IWXAPIEventHandler {

    /**
     * Both fields read App.context while the instance is built, so App.context must be set before
     * the first getInstance call.
     */
    private val appId = App.context.getString(R.string.wechat_app_id)
    private val api = WXAPIFactory.createWXAPI(App.context, appId, this)

    fun login() {
        api.registerApp(appId)
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wechat_login"
        })
    }

    override fun onResp(resp: SendAuth.Resp) {
        // Only an agreed request carries a code; a refusal or cancel leaves the user logged out.
        val code = resp.code
        if (resp.errCode != 0 || code.isNullOrEmpty()) return
        Api.loginWithWechat(code, UserInfoCallbacks.LoginCallback.UserInfoCallback::saveUserInfo)
    }

    companion object {
        private val lazyInstance by lazy { WechatLoginUtil() }

        @JvmStatic
        fun getInstance(): WechatLoginUtil = lazyInstance
    }
}
