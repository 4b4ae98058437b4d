package com.privomex.fighter.bean.coin

/**
 * 用户信息
 */
data class UserInfoBean(

    val id: Long?,

    val dev_id: String?,

    val wechat_openid: String?,

    val wechat_union_id: String?,

    val head_img_url: String?,

    val acc_tk: String?,

    val ref_tk: String?,

    val reg_time: String?,

    val android_id_md5: String?,

    val nick: String?,

    val last_login: String?,

    val coin: Int?,

    val login_times: Int?,

    val rewarded_times: Int?,

    val total_withdraw_cash: Float?,

    val continued_sign_times: Int?,

    val total_sign_times: Int?
)
