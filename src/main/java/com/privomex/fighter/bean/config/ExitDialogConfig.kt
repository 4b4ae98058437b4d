/*
 * Pairs a key with one show flag, which defaults to "0".
 */
package com.privomex.fighter.bean.config

class ExitDialogConfig(
    var config: Config,
    var key: String
) {
    data class Config(
        //是否显示（0：不显示；1：显示）
        var show: String? = "0"
    )
}
