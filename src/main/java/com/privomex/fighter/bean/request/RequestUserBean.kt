/*
 * Identifies a user by a required pkg and an optional WeChat open id.
 */
package com.privomex.fighter.bean.request

data class RequestUserBean(
        val pkg:String,
        val wechat_open_id:String?
)
