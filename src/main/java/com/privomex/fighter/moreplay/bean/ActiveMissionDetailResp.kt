/*
 * Holds one mission's details as a Java-serializable value: its limits, usage counts, time window,
 * group and step rules, crit range and sign-in state.
 */
package com.privomex.fighter.moreplay.bean

import java.io.Serializable

/**
 * Every field is non-null and mutable, and data-class equality compares all of them, including the
 * nested rule list element by element.
 */
data class ActiveMissionDetailResp(
    var act_id: Int,
    var act_type: Int,
    var act_name: String,
    var reach_condition: Int,
    var coin: Int,
    var used_count: Int,
    var total_used_count: Int,
    var day_limit: Int,
    var total_limit: Int,
    var cooldown_time: Int,
    var begin_time: String,
    var end_time: String,
    var min_hour : Int,
    var max_hour : Int,
    var act_group_id: Int,
    var act_group_name: String,
    var act_group_uuid: String,
    var act_group_rule: MutableList<ActiveMissionGroupRule>,
    var is_crit: Int,//是否抽卡 1。是
    var crit_min : Float,
    var crit_max : Float,
    var is_sign_activity : Boolean,
    var sign_time : String,
    var can_sign : Boolean,
    var check_last_rate : Float
) : Serializable
