/*
 * A data class that wraps a single Boolean, active.
 */
package com.privomex.fighter.bean.config

data class PureModeConfig(
    var active: Boolean  // 纯净模式开启=停用广告,关闭=启用广告
)
