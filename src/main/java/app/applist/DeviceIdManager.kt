/*
 * Obtains the OAID through the SDK contract and derives a persistent device ID from it. getOaid
 * passes the OAID to buildDeviceId and gives both to the caller. requestOaid checks consent, then
 * uses the cached OAID, gives up after repeated failures, or asks the SDK under a ten-second
 * timeout. The cached values and the failure count live in UserInfoStore, so they carry over
 * between calls.
 */
package app.applist

import android.text.TextUtils
import app.core.SdkCore
import app.device.DeviceInfo
import app.storage3.UserInfoStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object DeviceIdManager {


    fun getOaid(action: (oaid: String, deviceId: String) -> Unit) {
        // The timestamp flag only tags log strings for this request.
        val flag = System.currentTimeMillis().toString()
        requestOaid(flag) { newOaid ->
            val devId = buildDeviceId(newOaid)
            action(newOaid, devId)
        }
    }

    fun requestOaid(
        flag: String,
        callback: (oaid: String) -> Unit
    ) {
        // Guards every path so the caller's callback runs at most once, even if the timeout job
        // and the SDK callback both fire, each on its own thread.
        val isInvoked = AtomicBoolean(false)
        val onceCallback = { id: String ->
            if (isInvoked.compareAndSet(false, true)) {
                callback(id)
            }
        }
        // Without consent the caller gets an empty OAID at once.
        if (!DeviceInfo.canCollect("获取oaid")) {
            onceCallback("")
            return
        }

        fun getOaid(callback: (oaid: String) -> Unit) {

            if (!TextUtils.isEmpty(UserInfoStore.instance.deviceOaid)) {
                callback(UserInfoStore.instance.deviceOaid)
                return
            }

            // Each timeout, empty result or exception raises this count. After the eleventh
            // failure the SDK is no longer asked, and callers get an empty OAID.
            if (UserInfoStore.instance.oaidTimeoutCount > 10) {
                callback("")
                return
            }

            var outTime = 10000L;
            // 超时兜底：到时仍未回调则按空 oaid 处理
            var jobTimeout = GlobalScope.launch(Dispatchers.IO) {
                delay(outTime)
                UserInfoStore.instance.oaidTimeoutCount++
                onceCallback("")
            }
            jobTimeout.start()
            "getOaid 触发友盟 flag--->$flag"
            try {
                // If the timeout fires first, the caller already has an empty value, but a late
                // non-empty result is still cached for the next request.
                SdkCore.instance.contract.fetchOaid { it ->
                    "oaid 获取完毕 回调---> oaid: $it  flag--->$flag"
                    if (!TextUtils.isEmpty(it)) {
                        onceCallback(it)
                        UserInfoStore.instance.deviceOaid = it
                    } else {
                        onceCallback("")
                        UserInfoStore.instance.oaidTimeoutCount++
                    }
                    jobTimeout.cancel()
                }

            } catch (ex: Exception) {
                onceCallback("")
                jobTimeout.cancel()
                UserInfoStore.instance.oaidTimeoutCount++
            }
        }

        getOaid { newOaid ->
            onceCallback(newOaid)
        }
    }

    fun buildDeviceId(oaid: String): String {
        val canCollectDevid = DeviceInfo.canCollect("获取devid")
        if (!canCollectDevid) { // 不能收集这个信息
            return ""
        }
        // A stored device ID takes precedence over the oaid argument, so the ID stays fixed once
        // it has been created.
        if (!TextUtils.isEmpty(UserInfoStore.instance.deviceId)) {
            return UserInfoStore.instance.deviceId
        }
        val androidId = DeviceInfo.androidId
        // The decimal hash codes are joined, so 123 and -45 give "123-45". That string is then
        // MD5-hashed to 32 hex characters and stored.
        val hashId = (oaid.hashCode().toString() + androidId.hashCode().toString())
        val devId = Md5Hasher.md5Hex(hashId)
        UserInfoStore.instance.deviceId = devId
        "initDevId  生成devid:$devId    （oaid,androidId）---> ($oaid,$androidId）"
        return devId
    }
}
