/*
 * Wraps a keyed Config that holds a single show flag.
 */
package com.privomex.fighter.bean.config

/**
 * This is a plain class rather than a data class, so it gets no generated equals, copy or
 * toString.
 */
class WithdrawGuideConfig(
    /**
     * config : {"show":"0"}
     */

    var config: Config,
    var key: String,
) {
    data class Config(
        var show: String? = "0",
    )
}
