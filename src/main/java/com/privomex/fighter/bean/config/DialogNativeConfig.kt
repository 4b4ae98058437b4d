/*
 * Gson shape of the dialog_native entry, whose show flag defaults to "0".
 */
package com.privomex.fighter.bean.config

class DialogNativeConfig(
    var config: Config,
    var key: String
) {
    data class Config(
        var show: String? = "0"
    )
}
