/*
 * Holds a keyed, versioned splash ad setting whose nested Config carries string flags and numeric
 * values.
 */
package com.privomex.fighter.bean.config

data class SplashAdConfig(
    /**
     * config : {"show":"1","newuser":"0","flush_time":"10","timeout":"8","double":"1"}
     */

    var config: Config,
    var key: String,
    var ver: Int
) {

    /**
     * Every field is a nullable String with a default, so numbers like "10" and "8" must be parsed
     * before use.
     */
    data class Config(
        var show: String? = "1",
        var newuser: String? = "0",
        var flush_time: String? = "10",
        var timeout: String? = "8",
        var double: String? = "1",
    )
}
