/*
 * Holds a transfer request: amount and withdraw_rule_id are required, while pkg and the open id
 * may be null.
 */
package com.privomex.fighter.bean.request

data class RequestTransfers(
        val pkg:String?,
        val wechat_open_id:String?,
        val amount:Double,
        val withdraw_rule_id:String,//提现规则
)
