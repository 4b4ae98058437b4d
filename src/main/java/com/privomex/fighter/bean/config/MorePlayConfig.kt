/*
 * Plain class that pairs a key with a show flag defaulting to "0".
 */
package com.privomex.fighter.bean.config

class MorePlayConfig(
    var config: Config,
    var key: String
) {
    data class Config(
        //是否显示（0：不显示；1：显示）
        var show: String? = "0"
    )
}
