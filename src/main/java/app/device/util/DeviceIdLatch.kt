/*
 * Wakes threads waiting on condition once AppLog holds a non-empty device id. The companion
 * registers itself as an AppLog observer in its init block, which runs on first access to the
 * companion. onIdLoaded checks AppLog.getDid rather than its own arguments, then unregisters and
 * signals all waiters under lock. Every other observer callback is ignored.
 */
package app.device.util

import com.bytedance.applog.AppLog
import com.bytedance.applog.IDataObserver
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.json.JSONObject

// Signals waiters on [condition] once AppLog reports a non-empty device id.
class DeviceIdLatch : DeviceIdService {
    companion object : IDataObserver {
        init {
            AppLog.addDataObserver(this)
        }

        /**
         * Waiters must hold this lock while awaiting condition, and signalAll also needs it, which
         * withLock provides.
         */
        val lock = ReentrantLock()
        val condition = lock.newCondition()

        override fun onIdLoaded(deviceId: String?, installId: String?, ssid: String?) {
            // An empty id leaves the observer registered, so a later load can still signal the
            // waiters.
            if (AppLog.getDid().isEmpty()) return
            AppLog.removeDataObserver(this)
            lock.withLock {
                try {
                    condition.signalAll()
                } catch (e: Exception) {
                }
            }
        }

        override fun onRemoteConfigGet(success: Boolean, exceptions: JSONObject?) {}

        override fun onAbVidsChange(vids: String?, extVids: String?) {}

        override fun onRemoteIdGet(
            isSet: Boolean,
            deviceId: String?,
            installId: String?,
            ssid: String?,
            partnerId: String?,
            clientUdid: String?,
            openUdid: String?
        ) {
        }

        override fun onRemoteAbConfigGet(isSet: Boolean, abConfig: JSONObject?) {}
    }

}
