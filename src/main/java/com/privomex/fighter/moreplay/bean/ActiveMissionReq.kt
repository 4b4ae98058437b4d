/*
 * Request data where pkg is required and the open id and group uuid default to null.
 */
package com.privomex.fighter.moreplay.bean

data class ActiveMissionReq(
    val pkg: String,
    var wechat_open_id: String? = null,
    var act_gp_uuid: String? = null
)
