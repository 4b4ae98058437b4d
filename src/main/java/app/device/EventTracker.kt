/*
 * Sends tracking events, throttled per event name, and makes sure an install event goes out before
 * any other. Until install succeeds, each event is kept in a persistent cache and one install send
 * is started in its place. trackEvent checks consent, test mode and frequency, then waits for
 * DeviceIdManager.getOaid before building and posting the event. A successful send records its
 * time, flushes the cache as one batch and asks for attribution. Attribution is requested only
 * while the stored channel is the string "null", one request at a time, and startInstallRetry
 * keeps polling for it on the main looper.
 */
package app.device

import android.os.Handler
import android.os.Looper
import app.applist.DeviceIdManager
import com.blankj.utilcode.util.NetworkUtils
import app.core.SdkCore
import app.network.TrackApi
import app.storage3.UserInfoStore
import com.ixvolin.shiranui.http.bean.NewTbaCacheBean
import com.ixvolin.shiranui.http.bean.NewTbaSubBean
import java.util.UUID

/**
 * 埋点事件触发与发送。
 *
 * 负责：
 * - 发送任意事件（install 发送成功前，其他事件先缓存并触发 install）
 * - 本地事件缓存与批量发送
 * - 归因结果重试（分阶段轮询，最多 20 次）
 *
 * @see trackEvent 频率控制 → onEventTriggered → OAID → install 前缓存 → 发送
 */
object EventTracker {

    /**
     * Runs when checkDeviceTracked answers. On success it notifies the contract, and in either
     * case it clears attributionPending so the next requestAttribution call can start a new
     * request.
     */
    private val attributionCallback: (Boolean) -> Unit = { success ->
        "获取归因结果是否成功-->" + success
        if (success) {
            SdkCore.instance.contract.onAttributionSucceeded()
        }
        attributionPending = false
    }

    // -----------------------------------------------------------------------------------------
    // 广告事件快捷方法（内部调用 trackEvent，与常规事件走同一条路径）
    // -----------------------------------------------------------------------------------------

    /**
     * 发送广告 `ad_loaded_cn` 事件（广告加载成功；限发前 3 次）。
     */
    fun trackAdLoaded(
        adPosId: String,
        adScene: String,
        adSource: String,
        adId: String,
        adRitId: String?,
        preEcpm: String?,
        adNetworkId: Int?,
        adNetworkName: String?,
    ) {
        // Nullable fields get fixed fallbacks: a missing eCPM becomes -100f, a missing network id
        // becomes "-2", and the other fields become empty strings. A non-numeric preEcpm makes
        // toFloat throw NumberFormatException.
        val p = hashMapOf<String, Any>(
            "ad_pos_id" to adPosId,
            "ad_scene" to adScene,
            "ad_source" to adSource,
            "ad_code_id" to adId,
            "ad_rit_id" to (adRitId ?: ""),
            "ad_pre_ecpm" to (preEcpm ?: "-100").toFloat(),
            "ad_network" to (adNetworkId?.toString() ?: "-2"),
            "ad_network_name" to (adNetworkName ?: ""),
        )
        // trackEvent caps this event with adLoadedEventCount. That count grows only after a
        // successful send, so failed sends do not use up the three allowed.
        trackEvent("ad_loaded_cn", p)
    }

    /**
     * 发送广告 `ad_impression` 事件（广告曝光）。
     */
    fun trackAdImpression(
        adPosId: String,
        adScene: String,
        adSource: String,
        adId: String,
        adRitId: String?,
        preEcpm: String?,
        adNetworkId: Int?,
        adNetworkName: String?,
    ) {
        // Same mapping and fallbacks as trackAdLoaded; trackEvent applies no frequency limit to
        // ad_impression.
        val p = hashMapOf<String, Any>(
            "ad_pos_id" to adPosId,
            "ad_scene" to adScene,
            "ad_source" to adSource,
            "ad_code_id" to adId,
            "ad_rit_id" to (adRitId ?: ""),
            "ad_pre_ecpm" to (preEcpm ?: "-100").toFloat(),
            "ad_network" to (adNetworkId?.toString() ?: "-2"),
            "ad_network_name" to (adNetworkName ?: ""),
        )
        trackEvent("ad_impression", p)
    }

    /**
     * 发送广告 `ad_click` 事件（广告点击）。
     */
    fun trackAdClick(
        adPosId: String,
        adScene: String,
        adSource: String,
        adId: String,
        adRitId: String?,
        preEcpm: String?,
        adNetworkId: Int?,
        adNetworkName: String?,
    ) {
        // Same mapping as the other ad helpers; ad_click falls into trackEvent's unthrottled
        // branch.
        val p = hashMapOf<String, Any>(
            "ad_pos_id" to adPosId,
            "ad_scene" to adScene,
            "ad_source" to adSource,
            "ad_code_id" to adId,
            "ad_rit_id" to (adRitId ?: ""),
            "ad_pre_ecpm" to (preEcpm ?: "-100").toFloat(),
            "ad_network" to (adNetworkId?.toString() ?: "-2"),
            "ad_network_name" to (adNetworkName ?: ""),
        )
        trackEvent("ad_click", p)
    }

    /**
     * 发送广告 `ad_request` 事件（广告请求）。
     */
    fun trackAdRequest(adPosId: String, adScene: String) {
        // trackEvent lets ad_request through only while no send time is stored for it, so once one
        // send succeeds, later requests are dropped.
        val p = hashMapOf<String, Any>(
            "ad_pos_id" to adPosId,
            "ad_scene" to adScene,
        )
        trackEvent("ad_request", p)
    }

    // 归因重试

    /** 渠道未知时重试获取归因：最多 20 次，前几次间隔 20 秒，之后间隔 10 分钟。 */
    fun startInstallRetry() {
        // retryScheduled is never reset in this object, so the polling loop can start only once
        // per process.
        if (retryScheduled) return
        retryScheduled = true
        // Each repeat is posted to the main thread, while the first run happens on the caller's
        // thread.
        val handler = Handler(Looper.getMainLooper())
        val runnable = object : Runnable {
            override fun run() {
                val userInfoStore = UserInfoStore.instance
                val retryCount = userInfoStore.trackInfoRetryCount
                // The channel counts as unknown when it equals the string "null", the same test
                // requestAttribution uses.
                val hasTrackChannel = userInfoStore.appTrackChannel != "null"
                // If any condition fails, the runnable is not posted again and polling ends. The
                // count lives in UserInfoStore, so the cap of 20 holds across launches.
                if (!hasTrackChannel && retryCount < 20
                    && NetworkUtils.isConnected()
                ) {
                    requestAttribution()
                    // Stored counts 0 through 6 give a 20 s wait. From 7 on the wait is 10
                    // minutes, e.g. count 7 gives 600000 ms.
                    val nextDelay = if (retryCount <= 6) {
                        20000L
                    } else {
                        600000L
                    }
                    userInfoStore.trackInfoRetryCount = retryCount + 1
                    handler.postDelayed(this, nextDelay)
                }
            }
        }
        runnable.run()
    }

    // 事件触发

    /**
     * 触发一条埋点事件。
     *
     * 执行顺序：
     * 1. 采集许可与测试环境检查
     * 2. 按事件名做频次控制
     * 3. onEventTriggered
     * 4. OAID 获取后发送或缓存
     */
    fun trackEvent(eventName: String, para: Map<String, Any> = HashMap()) {
        // Consent is checked first, so nothing below, including the throttling reads, runs when
        // collection is not allowed.
        if (!DeviceInfo.canCollect("发送事件$eventName")) return
        val sdkCore = SdkCore.instance
        if (sdkCore.isTestEnv) return
        val userInfoStore = UserInfoStore.instance
        // Throttling reads send times that are written only after a successful send, so events
        // that were cached or failed do not count as sent.
        val shouldSkip = when (eventName) {
            "location_succ" -> {
                when {
                    // Sent once per install: any stored send time blocks it.
                    userInfoStore.getEventSendTime(eventName) != 0L -> {
                        eventName + " 已发送 不再发送"
                        true
                    }
                    // 86400000 ms is 24 hours, e.g. an install 25 hours ago skips the event.
                    System.currentTimeMillis() - userInfoStore.appInstallTime >
                        86400000L -> {
                        eventName + " 安装已超过24小时 不发送"
                        true
                    }
                    else -> false
                }
            }

            "risk_control", "ad_request" -> {
                if (userInfoStore.getEventSendTime(eventName) != 0L) {
                    eventName + " 已发送 不再发送"
                    true
                } else {
                    false
                }
            }

            "launch", "session" -> {
                // 21600000 ms is 6 hours. A stored time of 0, which the branches above read as
                // never sent, gives an elapsed value far above that, so the first launch passes.
                val elapsed = System.currentTimeMillis() - userInfoStore.getEventSendTime(eventName)
                if (elapsed < 21600000L) {
                    eventName + " 6小时内发送过 不再发送"
                    true
                } else {
                    false
                }
            }

            "ad_loaded_cn" -> {
                if (userInfoStore.adLoadedEventCount >= 3) {
                    eventName + " 已超过三次 不发送"
                    true
                } else {
                    false
                }
            }

            else -> false
        }
        if (shouldSkip) return

        "触发事件" + eventName + "  所有参数：" + para
        // The contract hears about every event that passed the checks, before the OAID lookup and
        // even if the send later fails.
        sdkCore.contract.onEventTriggered(eventName)
        DeviceIdManager.getOaid { oaid, deviceId ->
            var trackDataBean = NewTbaSubBean(
                event_name = eventName,
                properties = para,
                distinct_id = deviceId,
                oaid = oaid,
                log_id = UUID.randomUUID().toString(),
            )
            // Until install is confirmed, the real event is cached and the bean is replaced with
            // an install event, so the send below posts install instead.
            if (!UserInfoStore.instance.isTrackInstallSent) {
                eventName + " 尚未发送install 暂时缓存"
                addToCache(trackDataBean)
                // installInFlight stops a second install from starting while one is outstanding.
                // addToCache clears it when install fails, so a later event can try again.
                if (installInFlight) {
                    eventName + " install已触发发送 不再次触发"
                    return@getOaid
                }
                trackDataBean = NewTbaSubBean(
                    event_name = "install",
                    properties = buildLaunchParams(),
                    distinct_id = deviceId,
                    oaid = oaid,
                    log_id = UUID.randomUUID().toString(),
                )
                SdkCore.instance.contract.onEventTriggered("install")
                installInFlight = true
            }
            trackDataBean.event_name + " 开始发送"
            // The callback sees trackDataBean after any swap, so for a replaced event it handles
            // the install result.
            TrackApi.sendEvent(trackDataBean) { success ->
                if (success) {
                    // Set on the first successful send of any event.
                    if (!UserInfoStore.instance.isTriggerAttribution) {
                        UserInfoStore.instance.isTriggerAttribution = true
                    }
                    trackDataBean.event_name + " 发送成功"
                    when (trackDataBean.event_name) {
                        "install" -> {
                            UserInfoStore.instance.isTrackInstallSent = true
                            installInFlight = false
                            TbaEventCache.instance.submitBatch()
                        }
                        "ad_loaded_cn" -> {
                            UserInfoStore.instance.adLoadedEventCount = UserInfoStore.instance.adLoadedEventCount + 1
                        }
                    }
                    // This timestamp is what the frequency checks in trackEvent read.
                    UserInfoStore.instance.recordEventSendTime(trackDataBean.event_name)
                    // After install succeeds, the events cached before it go out here as one
                    // batch, and attribution is requested after every success.
                    flushCache()
                    requestAttribution()
                } else {
                    "接口发送失败 缓存事件" + trackDataBean.event_name
                    // For install, addToCache stores nothing and only clears installInFlight.
                    addToCache(trackDataBean)
                }
            }
        }
    }

    /** 缓存事件，达到 500 条时删除最老的一条；install 不缓存，只清除其触发标记。 */
    private fun addToCache(trackDataBean: NewTbaSubBean) {
        if (trackDataBean.event_name == "install") {
            installInFlight = false
            return
        }
        // Copies the stored list, appends, and writes the whole list back rather than changing the
        // stored one in place.
        val newTabCachedEvents = mutableListOf<NewTbaCacheBean>().apply {
            addAll(UserInfoStore.instance.newTabCachedEvents)
            add(
                NewTbaCacheBean(
                    event_name = trackDataBean.event_name,
                    properties = trackDataBean.properties,
                    log_id = trackDataBean.log_id,
                    time = trackDataBean.time,
                )
            )
            // The check runs after the add, so the stored list stays at 499 or fewer: 499 plus one
            // makes 500, and dropping the oldest brings it back to 499.
            if (size >= 500) {
                val removed = removeAt(0)
                "缓存事件达到500条 删除最老的一条:event-->${removed.event_name}  event-->${removed.time}"
            }
        }
        UserInfoStore.instance.newTabCachedEvents = newTabCachedEvents
        "缓存事件 ${trackDataBean.event_name} 当前缓存事件条数：${newTabCachedEvents.size}"
    }

    /** install 已触发发送，尚未得到结果。 */
    var installInFlight = false

    /** 归因重试已启动。 */
    private var retryScheduled = false

    /** 归因请求进行中。 */
    var attributionPending = false

    private fun requestAttribution() {
        // Skips when the channel is already known or a request is still waiting for
        // attributionCallback.
        if (UserInfoStore.instance.appTrackChannel != "null") return
        if (attributionPending) return
        attributionPending = true
        TrackApi.checkDeviceTracked(attributionCallback)
    }

    private fun buildLaunchParams(): MutableMap<String, String> {
        return hashMapOf<String, String>().apply {
            // Codes 2 and 3 have their own text; 1 and every other value map to the normal-launch
            // text.
            val launchModeText = when (UserInfoStore.instance.appLaunchMode) {
                1 -> "正常启动"
                2 -> "极光拉活"
                3 -> "本地provider拉活"
                else -> "正常启动"
            }
            put("launch_mode", launchModeText)
            put("user_group", UserInfoStore.instance.userGroup)
        }
    }

    /**
     * 发送本地缓存的事件
     */
    private fun flushCache() {
        // Runs after every successful single send, so with an empty cache it costs only this read.
        val events = UserInfoStore.instance.newTabCachedEvents
        if (events.isEmpty()) return
        // The stored cache is emptied before the batch goes out. On failure the batch goes back in
        // front of whatever was cached while it was in flight; on success that stays.
        UserInfoStore.instance.newTabCachedEvents = mutableListOf()
        "发送已缓存的${events.size}条Track事件"
        // Each cached entry is rebuilt with the device id and OAID stored now, keeping its
        // original log_id and time.
        val pendingEvents = mutableListOf<NewTbaSubBean>()
        for (event in events) {
            pendingEvents.add(
                NewTbaSubBean(
                    event_name = event.event_name,
                    properties = event.properties,
                    distinct_id = UserInfoStore.instance.deviceId,
                    oaid = UserInfoStore.instance.deviceOaid,
                    log_id = event.log_id,
                    time = event.time,
                )
            )
        }
        TrackApi.sendEvents(pendingEvents) { success ->
            if (success) {
                // Every name in the batch gets a send time, so throttled events sent from the
                // cache also count as sent.
                pendingEvents.forEach { event ->
                    UserInfoStore.instance.recordEventSendTime(event.event_name)
                }
                // removeAll drops only this batch's entries from the list stored at callback time.
                UserInfoStore.instance.newTabCachedEvents = UserInfoStore.instance.newTabCachedEvents.apply { removeAll(events) }
            } else {
                UserInfoStore.instance.newTabCachedEvents = (events + UserInfoStore.instance.newTabCachedEvents).toMutableList()
            }
        }
    }
}
