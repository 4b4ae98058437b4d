/*
 * Holds a key and a version number with a Config of nine flags, each a nullable string.
 */
package com.privomex.fighter.bean.config

data class NativeShowSwitch(
    var config: NativeShowSwitch.Config,
    var key: String,
    var ver: Int
){
    /**
     * Every field defaults to "1", so Config() has all nine set to "1"; null is still allowed.
     */
    data class Config (
        var daily_red_page: String? = "1",
        var mine_page: String? = "1",
        var daily_card_page: String? = "1",
        var step_red: String? = "1",
        var time_red: String? = "1",
        var lucky_red: String? = "1",
        var show_coins_first: String? = "1",
        var show_coins_double: String? = "1",
        var home_page: String? = "1"
    )
}
