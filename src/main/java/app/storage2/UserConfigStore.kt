/*
 * Holds the user's profile, login data, setting switches, guide flags and coin balance in the
 * "user_config" store. The getters are SharedPreferences-style, with explicit defaults, and the
 * setters write through encode. Strings default to null. The barrage, sign-in reminder and
 * withdraw-guide switches default to true, while custom notify and logout default to false.
 * userCoinText derives display text from the raw coin count and stores nothing.
 */
package app.storage2

import java.math.RoundingMode
import java.text.DecimalFormat

object UserConfigStore : MmkvStore("user_config") {
    
    // 用户头像地址
    var headImgUrl: String?
        get() = mmkv.getString("head_img_url", null)
        set(headImgUrl) { mmkv.encode("head_img_url", headImgUrl) }
    
    // 用户微信 openId
    var wechatOpenId: String?
        get() = mmkv.getString("wechat_open_id", null)
        set(openId) { mmkv.encode("wechat_open_id", openId) }
    
    /**
     * Write-only here; this object offers no getter for the login id.
     */
    fun setWechatLoginId(wechatLoginId: Long) { mmkv.encode("wechat_login_id", wechatLoginId) }
    
    // 用户是否提交了注销
    var isSubmitLogout: Boolean
        get() = mmkv.getBoolean("is_submit_logout", false)
        set(isSubmitLogout) {
            mmkv.encode("is_submit_logout", isSubmitLogout)
        }
    
    // 记录用户登录次数
    var loginTimes: Int
        get() = mmkv.getInt("login_times", 0)
        set(loginTimes) { mmkv.encode("login_times", loginTimes) }
    
    // 开关设置：控制弹幕开关
    var isOpenPullet: Boolean
        get() = mmkv.getBoolean("is_open_pullet", true)
        set(isOpen) { mmkv.encode("is_open_pullet", isOpen) }
    
    // 开关设置：控制定制通知开关
    var isOpenCustomNotify: Boolean
        get() = mmkv.getBoolean("is_open_custom_notify", false)
        set(isOpen) { mmkv.encode("is_open_custom_notify", isOpen) }
    
    // 开关设置：控制签到提醒开关
    var isOpenSignInNotify: Boolean
        get() = mmkv.getBoolean("is_open_sign_in_notify", true)
        set(isOpen) { mmkv.encode("is_open_sign_in_notify", isOpen) }
    
    // 是否显示提现引导（我的）
    var isShowWithdrawGuideMe: Boolean
        get() = mmkv.getBoolean("is_show_withdraw_guide_me", true)
        set(isShow) {
            mmkv.encode("is_show_withdraw_guide_me", isShow)
        }
    
    // 是否显示提现引导（视频）
    var isShowWithdrawGuideVideo: Boolean
        get() = mmkv.getBoolean("is_show_withdraw_guide_video", true)
        set(isShow) {
            mmkv.encode("is_show_withdraw_guide_video", isShow)
        }
    
    // 用户昵称
    var userNick: String?
        get() = mmkv.getString("user_nick", null)
        set(userNick) { mmkv.encode("user_nick", userNick) }
    
    /**
     * Raw coin count; userCoinText formats it for display.
     */
    var userCoin: Int
        get() = mmkv.getInt("user_coin", 0)
        set(userCoin) { mmkv.encode("user_coin", userCoin) }
    
    // 显示层：用户当前金币
    val userCoinText: String get() {
        // FLOOR rounding cuts off extra digits instead of rounding up, so the shown value never
        // exceeds the real balance.
        val decimalFormat =
            DecimalFormat("0.##").also { it.roundingMode = RoundingMode.FLOOR }
        // Balances above 999,999 are shown in units of ten thousand with up to two decimals and a
        // "w" suffix. For example, 1,234,567 becomes 123.4567, which is shown as "123.45w", and
        // 1,000,000 is shown as "100w". Balances of 999,999 and below are shown in full.
        return if (userCoin > 999999) "${decimalFormat.format(userCoin / 10000.toDouble())}w" else "$userCoin"
    }
    
    /**
     * Write-only here, like the login id; this object reads no is_show_guide value.
     */
    fun setShowGuide(showGuide: Boolean) { mmkv.encode("is_show_guide", showGuide) }
}
