/*
 * Pairs a key and an Int version with a show flag defaulting to "0".
 */
package com.privomex.fighter.bean.config

//福利tab
data class MyTabConfig(var config: Config, var key: String, var ver: Int) {

    data class Config(
        //是否显示（0：不显示；1：显示）
        var show: String? = "0",
    )

}
