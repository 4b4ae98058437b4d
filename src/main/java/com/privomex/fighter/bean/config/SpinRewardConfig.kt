/*
 * Pairs a key with a Config of three nullable strings; show defaults to "0", and time and timeout
 * default to "15".
 */
package com.privomex.fighter.bean.config

data class SpinRewardConfig(
    var config: Config,
    var key: String
){
    data class Config(
        var show: String? = "0",
        var time: String? = "15",
        var timeout: String? = "15" // 等待预加载时间
    )
}
