/*
 * Request fields in which wechat_open_id and ecpm default to null, and need_check_last and
 * is_sign_activity default to 0.
 */
package com.privomex.fighter.moreplay.bean

data class ObtainCashReq(var wechat_open_id:String?=null,var act_id:Int,var ecpm: Float?=null,var rewarded_ad_id: String?,
                         var rewarded_trans_id:String?,var need_check_last:Int=0,var is_sign_activity:Int=0)
