/*
 * Holds a single nullable WeChat code for a login request.
 */
package com.privomex.fighter.bean.request

data class RequestLoginWechatBean(
        val wechat_code:String?
)
