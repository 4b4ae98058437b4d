/*
 * Wraps a keyed Config for video rewards; unlike the splash and task configs, it has no ver field.
 */
package com.privomex.fighter.bean.config

data class VideoRewardConfig(
    /**
     * config : {"show":"0","time":"10","timeout":"15"}
     */

    var config: Config,
    var key: String,
) {
    /**
     * time and timeout are numeric strings that default to "10" and "15".
     */
    data class Config(
        var show: String? = "0",
        var time: String? = "10",
        var timeout: String? = "15",
    )
}
