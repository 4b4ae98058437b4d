/*
 * Pairs a key with a Config of two nullable strings.
 */
package com.privomex.fighter.bean.config

/**
 * This is not a data class, so equals compares references.
 */
class NewsTabConfig(
    var config: Config,
    var key: String
){
    data class Config (
        var show: String?  = "1",
        var flash_time: String?  = "120"
    )
}
