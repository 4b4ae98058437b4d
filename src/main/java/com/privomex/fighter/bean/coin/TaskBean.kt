package com.privomex.fighter.bean.coin

import com.privomex.fighter.moreplay.bean.ActiveMissionGroupRule
import java.io.Serializable

/**
 * Serializable lets a whole task travel in an Intent or Bundle, so every field type must stay
 * serializable, including the ActiveMissionGroupRule list. The last four fields are nullable, so
 * the payload may omit them and readers must handle null. Reordering constructor parameters
 * changes component functions and copy positional use.
 */
data class TaskBean(
    // 活动id
    var act_id: Int,
    // 任务id
    var act_uuid: String,
    // 各个任务类型活动跳转方式:1=每日首次打开app进入app页签;2=一直可以进入app页签
    var act_type: Int,
    // 活动名称
    var act_name: String,
    // 达成条件：1=每日首次打开app；2=播放视频；3=领取广告金币；4=下载视频
    var reach_condition: Int,
    // 金币数量
    var coin: Int,
    // 完成次数
    var used_count: Int,
    // 一共已经完成多少次
    var total_used_count: Int,
    // 每日次数上限
    var day_limit: Int,
    // 一共次数上线
    var total_limit: Int,
    // 冷却时间，单位：s
    var cooldown_time: Int,
    // 开始时间
    var begin_time: String,
    // 结束时间
    var end_time: String,
    // 每日触发最小小时
    var min_hour: Int,
    // 每日触发最大小时
    var max_hour: Int,
    // 所属活动任务组id，既Active_mission_group表的id字段
    var act_group_id: Int,
    // 所属活动任务组名字
    var act_group_name: String,
    // 所属活动任务组uuid
    var act_group_uuid: String,
    // 可中断点
    var act_group_rule: List<ActiveMissionGroupRule>,
    // 是否暴击:1=暴击状态
    var is_crit: Int,
    // 暴击率
    var crit_min: Float,
    // 暴击上限
    var crit_max: Float,
    // 上次完成任务时候的满足条件的金币比例
    var check_last_rate: Float,
    // 是否触发签到
    var is_sign_activity: Boolean?,
    // 签到剩余时间
    var sign_time: String?,
    //是否可以签到
    var can_sign: Boolean?,

    var first: String?
) : Serializable
