/*
 * Data class that pairs a key with a show flag and a first-play interval string.
 */
package com.privomex.fighter.bean.config

data class HiddenRedConfig(
    var config: Config,
    var key: String
) {
    data class Config(
        //是否显示（0：不显示；1：显示）
        var show: String? = "0",
        //第一次播放视频间隔
        var first: String? = "300"
    )
}
