/*
 * Holds the user's daily state in the "reset_config" store. This covers the sign-in flags,
 * activity counters, and per-placement ad show counts and times. The inherited clear(), which
 * SdkBridge.clearSession calls, resets all of it at once. The counters are read with
 * SharedPreferences-style getInt and written with encode, and both use the same key.
 */
package app.storage2

object ResetConfigStore : MmkvStore("reset_config") {
    
    // 用户今日是否已签到
    var isSignInToday: Boolean
        get() = mmkv.decodeBool("is_sign_in_today", false)
        set(isToday) { mmkv.encode("is_sign_in_today", isToday) }
    
    // 用户是否成功完成了签到额外任务的签到
    var isSignInExtraSuc: Boolean
        get() = mmkv.decodeBool("is_sign_in_extra_suc", false)
        set(isSucc) { mmkv.encode("is_sign_in_extra_suc", isSucc) }
    
    // 用户今日玩趣味答题的次数
    var idiomAnswerNumber: Int
        get() = mmkv.getInt("idiom_answer_number", 0)
        set(times) { mmkv.encode("idiom_answer_number", times) }
    
    // 用户今日抽大家都来翻牌的次数
    var flopNumber: Int
        get() = mmkv.getInt("flop_number", 0)
        set(times) { mmkv.encode("flop_number", times) }
    
    // 用户今日浏览新闻的次数
    var newSeeNumber: Int
        get() = mmkv.getInt("new_see_number", 0)
        set(times) { mmkv.encode("new_see_number", times) }
    
    // 用户今日抽幸运红包的次数
    var luckyRedNumber: Int
        get() = mmkv.getInt("lucky_red_number", 0)
        set(times) { mmkv.encode("lucky_red_number", times) }
    
    // 用户今日播放视频的次数
    var videoPlayNumber: Int
        get() = mmkv.getInt("video_play_number", 0)
        set(times) { mmkv.encode("video_play_number", times) }
    
    // 按广告位记录展示次数与展示时间
    fun getAdShowNumber(key: String): Int {
        // The key is the placement key plus a suffix. For example, "splash" reads
        // "splash_ad_show_number" and "splash_ad_show_time".
        return mmkv.decodeInt("${key}_ad_show_number", 0)
    }
    
    fun getAdShowTime(key: String): Long {
        return mmkv.decodeLong("${key}_ad_show_time", 0L)
    }
    
    /**
     * Each show records its time and counts one more show; the two live under separate keys, and
     * clearing the store drops both.
     */
    fun setAdShowTime(key: String, time: Long) {
        // The time is overwritten, while the count is read and then incremented. A placement shown
        // twice goes from 2 to 3, and an unseen one goes from 0 to 1.
        mmkv.encode("${key}_ad_show_time", time)
        mmkv.encode("${key}_ad_show_number", getAdShowNumber(key) + 1)
    }
    
}
