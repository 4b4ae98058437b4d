/*
 * Pairs a key with nullable string settings; any setting left out takes the default shown, but an
 * explicit null stays null.
 */
package com.privomex.fighter.bean.config

class DrawAdConfig(
    var config: Config,
    var key: String
) {
    data class Config(
        //是否显示（0：不显示；1：显示）
        var show: String? = "0",
        //到达一定时间后不在显示（单位秒）
        var time: String? = "300",
        //连续播放超时时间（单位分钟）
        var timeout: String? = "15",
        var num: String? = "30"
    )
}
