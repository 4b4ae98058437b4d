/*
 * Holds one immutable set of values named after an activity and its coin, cash and count totals;
 * as a data class it gets value-based equality, copy and toString.
 */
package com.privomex.fighter.bean.coin

data class GetCoinDetails(
    val transaction_id: String,
    val act_id: Int,
    val act_type: Int,
    val act_name: String,
    val coin: Int,
    val total_coin: Int,
    val total_cash: Float,
    val used_count: Int,
    val total_count: Int,
    val is_sign_activity: Boolean,
    val no_cb_cooldown_time: Int,
    val max_retry_times: Int
)
