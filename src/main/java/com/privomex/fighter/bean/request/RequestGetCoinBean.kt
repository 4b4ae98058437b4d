/*
 * Carries the fields of a coin-claim request: act_id must be given, and every other field may be
 * null.
 */
package com.privomex.fighter.bean.request

data class RequestGetCoinBean(
        val act_id : Int,
        val wechat_open_id : String?,
        val ecpm: Double?,
        val rewarded_ad_id:String?,
        val rewarded_trans_id : String?,
        val need_check_last : Int?,
        val is_sign_activity : Int?,
        val sign_cb_type: Int?
)
