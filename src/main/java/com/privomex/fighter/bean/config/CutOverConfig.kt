/*
 * Gson shape of the cutover_ad entry, whose config values all arrive as nullable strings.
 */
package com.privomex.fighter.bean.config

/**
 * 插屏广告配置
 */
data class CutOverConfig(
    var config: Config,
    var key: String
) {
    data class Config(
        var first: String?,
        var nums: String?,
        var show: String?,
        var time: String?
    )
}
