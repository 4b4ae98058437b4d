/*
 * Holds an id, name, cash string, activity fields and daily and total limit/used counters, all
 * nullable and with no defaults, so every argument must be passed.
 */
package com.privomex.fighter.bean.coin

data class FastWithdrawBean(
    val id: String?,

    val name: String?,

    val login_limit: Int?,

    val rewarded_video_limit: Int?,

    val activity_limit: Int?,

    val activity__name: String?,

    val activity__id: Int?,

    val activity__type: Int?,

    val cash: String?,

    val daily_limit: Int?,

    val total_limit: Int?,

    val total_used: Int?,

    val daily_used: Int?
)
