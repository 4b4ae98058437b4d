/*
 * Gson shape of the ingot entry, carrying its version and show flag.
 */
package com.privomex.fighter.bean.config

data class BulletScreenAndBalanceConfig(
    var config: Config,
    var key: String,
    var ver: Int
) {
    data class Config(
        var show: String? = "1"
    )
}
