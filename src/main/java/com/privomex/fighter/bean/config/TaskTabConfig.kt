/*
 * Wraps a keyed, versioned Config that holds a single show flag.
 */
package com.privomex.fighter.bean.config

/**
 * 是否展示"任务"tab配置
 */
data class TaskTabConfig(
    /**
     * config : {"show":"0"}
     */

    var config: Config,
    var key: String,
    var ver: Int,
) {
    /**
     * show defaults to "0" and is kept as a nullable String, not a Boolean.
     */
    data class Config(
        var show: String? = "0",
    )
}
