/*
 * Collects analytics events, stamps each with shared user and install attributes, and passes them
 * to the local TBA cache and to Umeng's MobclickAgent. Every track helper builds a parameter map
 * and goes through sendEvent, which adds the common fields and skips all delivery on the internal
 * channel. While UMConfigure is not initialised, events are parked in pendingEvents.
 * resendPendingEvents waits two seconds on a background coroutine and then replays that queue.
 * pendingEvents is shared across threads, so it is guarded by synchronizing on the list itself.
 */
package app.umeng

import android.text.TextUtils
import app.device.TbaEventCache
import app.storage2.AppConfigStore
import app.storage3.UserInfoStore
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.UmengEventBean
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object UmengEventManager {
    val tag = "UmengEventManager"
    /**
     * Written by callers' threads and drained by the resend coroutine, so every read-modify step
     * locks on this list.
     */
    val pendingEvents = ArrayList<UmengEventBean>()

    //友盟未初始化时缓存埋点
    private fun cacheEvent(eventName: String, map: HashMap<String, Any>) {
        "actionEventLog ---->友盟未初始化 缓存埋点 $eventName: $map".L
        synchronized(pendingEvents) {
            // The size is checked before the add, so the list can reach 101 entries; after that,
            // new events are discarded without notice.
            if (pendingEvents.size <= 100) pendingEvents.add(UmengEventBean(eventName, map))
        }
    }


    fun trackAdEvent(
        posid: String, type: String, plat: String, gm_ad_id: String
        , ad_id: String, ad_ecpm: String, gm_fill: String
    ) {
        sendEvent("AD_Gather", HashMap<String, Any>().apply {
            this["posid"] = posid//广告代码位名称
            this["type"] = type//交互类型
            this["plat"] = plat//广告平台
            this["gm_ad_id"] = gm_ad_id//广告ID
            this["ad_id"] = ad_id  //广告ID
            this["ad_ecpm"] = ad_ecpm//广告ecpm
            this["gm_fill"] = gm_fill//广告是否填充
        })
    }

    fun trackAdResponseWithFill(
        posid: String, plat: String, gm_ad_id: String,
        ad_id: String, ad_ecpm: String, status: String,
        time: String, err_code: String, gm_fill: String
    ) {
        sendEvent("AD_Gather", HashMap<String, Any>().apply {
            this["posid"] = posid//广告代码位名称
            this["type"] = "response"//交互类型
            this["plat"] = plat//广告平台
            this["gm_ad_id"] = gm_ad_id//广告ID
            this["ad_id"] = ad_id  //广告ID
            this["ad_ecpm"] = ad_ecpm//广告ecpm
            this["status"] = status//请求状态
            this["time"] = time//响应时间
            this["err_code"] = err_code//错误码
            this["gm_fill"] = gm_fill
        })
    }


    fun trackAdResponse(
        posid: String, plat: String, gm_ad_id: String,
        status: String, time: String, err_code: String
    ) {
        sendEvent("AD_Gather", HashMap<String, Any>().apply {
            this["posid"] = posid//广告代码位名称
            this["type"] = "response"//交互类型
            this["plat"] = plat//广告平台
            this["gm_ad_id"] = gm_ad_id//广告ID
            this["status"] = status//请求状态
            this["time"] = time//响应时间
            this["err_code"] = err_code//错误码
        })
    }

    fun trackAdRequest(
        posid: String, plat: String, ad_id: String
    ) {
        sendEvent("AD_Gather", HashMap<String, Any>().apply {
            this["posid"] = posid//广告代码位名称
            this["type"] = "request"//交互类型
            this["plat"] = plat//广告平台
            // The ad_id argument is stored under the gm_ad_id key, and no ad_id key is sent.
            this["gm_ad_id"] = ad_id//广告ID
        })
    }

    fun trackAdScene(
        event: String, adPosid: String, adTouchSource: String
    ) {
        sendEvent(event, HashMap<String, Any>().apply {
            this["posid"] = adPosid//广告代码位名称
            this["scene"] = adTouchSource//广告触发场景
        })
    }

    fun trackAdCount(
        posid: String, type: String, plat: String, adId: String?,
        nums: String, status: String, time: String, err_code: String
    ) {
        sendEvent("AD_Gather", HashMap<String, Any>().apply {
            this["posid"] = posid//广告代码位名称
            this["type"] = type//交互类型
            this["plat"] = plat//广告平台
            // When adId is null the ad_id key is left out entirely rather than sent as an empty
            // value.
            adId?.let { this["ad_id"] = adId } //广告ID
            this["nums"] = nums//数量
            this["status"] = status//请求状态
            // Stored under time2, not time, unlike the response helpers.
            this["time2"] = time//时间
            this["err_code"] = err_code//错误码
        })
    }


    fun trackCountEvent(event: String, key: String) {
        // Sends a single parameter whose value is always the string "0", keyed by the given key.
        trackEvent(event, key to "0")
    }


    /**
     * Adds the common fields by writing into the caller's map, so the same map object is what gets
     * cached or sent.
     */
    fun sendEvent(event: String, map: HashMap<String, Any>) {
        map["tt_hume"] = App.instance.humeChannel//渠道
        map["User_Group"] =
            UserInfoStore.userGroup
        map["life"] =
            AppConfigStore.installDays.toString()
        // Hour of day in the device's default time zone, 0 to 23; at 14:30 this is "14".
        map["t"] = Calendar.getInstance()[Calendar.HOUR_OF_DAY].toString()
        map["track_channel"] =
            UserInfoStore.appTrackChannel
        map["track_plan"] =
            UserInfoStore.appTrackPlan

        "actionEventLog ----> $event: $map".L

        // On the internal channel the event is only logged; neither TBA nor Umeng receives it.
        if (App.instance.isInternalChannel) return
        // TBA tracking runs before the Umeng init check, so TBA gets the event even when Umeng
        // delivery is deferred.
        TbaEventCache.instance.track(event, map)

        if (!UMConfigure.isInit) {
            cacheEvent(event, map)
            return
        }
        MobclickAgent.onEventObject(App.context, event, map)
    }


    fun trackEvent(event: String, vararg keyValues: Pair<String, Any>) {
        val map = HashMap<String, Any>()
        for ((key, value) in keyValues) {
            // A single empty key cancels the whole event, and nothing is sent for it.
            if (TextUtils.isEmpty(key)) {
                "actionEventLog ----> Error Event---> 埋点：$event 存在key为空 此次埋点取消".L
                return
            }
            map[key] = value
        }
        sendEvent(event, map)
    }

    fun trackCsjFill(has: String, ad_type: String) {
        sendEvent("csj_fill", HashMap<String, Any>().apply {
            this["has"] = has//穿山甲缓存广告是否缓存成功
            this["ad_type"] = ad_type//穿山甲广告缓存真实填充类型
        })
    }

    //延迟后将友盟初始化前缓存的埋点重新发送
    fun resendPendingEvents() {
        // Returns at once when nothing is queued, so no coroutine is started.
        if (pendingEvents.isEmpty()) return
        GlobalScope.launch(Dispatchers.Default) {
            // Gives Umeng initialisation two seconds to finish before the queue is drained.
            delay(2000)
            val temp = ArrayList<UmengEventBean>()
            // Copies and clears the queue under the lock so that events cached concurrently are
            // either in this batch or kept for a later one.
            synchronized(pendingEvents) {
                temp.addAll(pendingEvents)
                pendingEvents.clear()
            }
            // If Umeng is still not initialised, the drained batch is neither sent nor put back
            // into the queue.
            if (UMConfigure.isInit) {
                temp.forEach {
                    if (null != it) {
                        MobclickAgent.onEventObject(App.context, it.eventName, it.eventParameter)
                        "actionEventLog ---->友盟初始化完毕 重新发送埋点 ${it.eventName}: ${it.eventParameter}".L
                    }
                }
            }
        }
    }
}

/** Debug log of this string under the manager's tag. */
private val String.L: Unit get() { android.util.Log.d(UmengEventManager.tag, this) }
