/*
 * Pairs an optional WeChat open id with an optional numeric rule_type.
 */
package com.privomex.fighter.bean.request

data class RequestRuleBean(
        val wechat_open_id : String?,
        val rule_type : Int?
)
