/*
 * Pairs a key with card settings that have no defaults, so each one must be passed.
 */
package com.privomex.fighter.bean.config

data class InAppCardConfig(
    var config: Config,
    var key: String
) {
    data class Config(
        //第几次播放视频后显示
        var first: String?,
        //第一次后每隔多少个视频显示一次
        var nums: String?,
        var show: String?
    )
}
