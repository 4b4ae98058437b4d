package app.deviceids

import com.bytedance.applog.AppLog

/**
 * Device ids the backend client sends besides l_id.
 */
object DeviceIds {
    /** The AppLog device id ("" until AppLog has loaded it). */
    fun gdid(): String = AppLog.getDid()
}
