/*
 * Keeps this install's tracking state as typed properties over one MMKV store named user_info.
 * Each getter decodes its key on every read, with a default, and each setter encodes at once, so
 * no value is held in memory. Send times use one key per event name, and the list of failed events
 * is held as Gson JSON under a single key.
 */
package app.storage3

import app.storage2.AppConfigStore
import app.storage2.MmkvStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvolin.shiranui.http.bean.NewTbaCacheBean

/**
 * Device ids, attribution and tracking state of this install. Kotlin reads it as `UserInfoStore.instance.x`
 * or `UserInfoStore.x`, Java as `UserInfoStore.INSTANCE.getX()`.
 */
object UserInfoStore : MmkvStore("user_info") {

    /**
     * Returns the object itself, so `UserInfoStore.instance.x` and `UserInfoStore.x` read and
     * write the same store.
     */
    val instance: UserInfoStore get() = this

    // md5 设备 id（l_id）
    var deviceId: String
        get() = mmkv.decodeString("device_id", "") ?: ""
        set(value) { mmkv.encode("device_id", value) }

    var deviceOaid: String
        get() = mmkv.decodeString("device_oaid", "") ?: ""
        set(value) { mmkv.encode("device_oaid", value) }

    var oaidTimeoutCount: Int
        get() = mmkv.decodeInt("oaid_timeout_count", 0)
        set(value) { mmkv.encode("oaid_timeout_count", value) }

    // 归因渠道与计划：未知时存字符串 "null"
    var appTrackChannel: String
        get() = mmkv.decodeString("app_track_channel", "null") ?: "null"
        set(value) { mmkv.encode("app_track_channel", value) }

    var appTrackPlan: String
        get() = mmkv.decodeString("app_track_plan", "null") ?: "null"
        set(value) { mmkv.encode("app_track_plan", value) }

    var userActTimes: Int
        get() = mmkv.decodeInt("user_act_times", 0)
        set(value) { mmkv.encode("user_act_times", value) }

    var userFirstTrackDate: Int
        get() = mmkv.decodeInt("user_first_track_date", 0)
        set(value) { mmkv.encode("user_first_track_date", value) }

    var isTriggerAttribution: Boolean
        get() = mmkv.decodeBool("is_trigger_attribution", false)
        set(value) { mmkv.encode("is_trigger_attribution", value) }

    var trackInfoRetryCount: Int
        get() = mmkv.decodeInt("track_info_retry_count", 0)
        set(value) { mmkv.encode("track_info_retry_count", value) }

    var isTrackInstallSent: Boolean
        get() = mmkv.decodeBool("is_track_install_sent", false)
        set(value) { mmkv.encode("is_track_install_sent", value) }

    var adLoadedEventCount: Int
        get() = mmkv.decodeInt("ad_loaded_event_count", 0)
        set(value) { mmkv.encode("ad_loaded_event_count", value) }

    // 1 = 冷启动（LaunchActivity）
    var appLaunchMode: Int
        get() = mmkv.decodeInt("app_launch_mode", 0)
        set(value) { mmkv.encode("app_launch_mode", value) }

    // 黑名单设备、风控用户、用户分组、竞争次数：由服务端下发，本地默认
    val isQdDev: Boolean get() = mmkv.decodeBool("is_qd_dev", false)
    /**
     * Like isQdDev, the next three have no setter in this object; until their keys hold a value
     * they read false, "" or 0.
     */
    val isCurrentRkUser: Boolean get() = mmkv.decodeBool("is_current_rk_user", false)
    val userGroup: String get() = mmkv.decodeString("user_group", "") ?: ""
    val competitionCount: Int get() = mmkv.decodeInt("competition_count", 0)

    /**
     * Comes from AppConfigStore's install time, not from a key of this store.
     */
    val appInstallTime: Long get() = AppConfigStore.installTime

    /**
     * The key is the event name plus "_send_time", so "install" reads "install_send_time"; an
     * event never recorded gives 0.
     */
    fun getEventSendTime(eventName: String): Long = mmkv.decodeLong("${eventName}_send_time", 0L)

    /**
     * Stores the wall-clock milliseconds at the time of the call, overwriting any earlier time for
     * the same event.
     */
    fun recordEventSendTime(eventName: String) {
        mmkv.encode("${eventName}_send_time", System.currentTimeMillis())
    }

    // 发送失败的事件缓存
    var newTabCachedEvents: MutableList<NewTbaCacheBean>
        get() {
            // Each read parses the JSON anew and returns a fresh list, so changes to that list are
            // only saved once the whole list is assigned back to the property.
            val json = mmkv.decodeString("new_tab_cached_events", "")
            if (json.isNullOrEmpty()) return mutableListOf()
            val type = object : TypeToken<MutableList<NewTbaCacheBean>>() {}.type
            // JSON that fails to parse yields an empty list instead of an exception.
            return try { Gson().fromJson(json, type) } catch (e: Exception) { mutableListOf() }
        }
        set(value) { mmkv.encode("new_tab_cached_events", Gson().toJson(value)) }
}
