/*
 * Holds response values as read-only properties, except no_cb_cooldown_time and max_retry_times,
 * which are var and can be reassigned after construction.
 */
package com.privomex.fighter.moreplay.bean

data class ObtainCashResp(val transaction_id:String,val act_id:Int,
                          val act_type:Int,val act_name:String,val coin:Int,val total_coin:Int,
                          val total_cash:Double,val used_count:Int,val total_count:Int,
                          var no_cb_cooldown_time:Int,var max_retry_times:Int)
