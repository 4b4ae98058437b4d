/*
 * Forwards initialization and log calls to AdCLog only when that class can be loaded, so the app
 * still runs without it. isAdLogAvailable probes for the class by reflection and caches the
 * outcome in initState. Every other method returns early when that probe says the class is absent.
 */
package app.ads.bridge

import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.clog.AdCLog

object AdLogBridge {

    fun initAdLog(context: Context) {
        if (!isAdLogAvailable()) return
        AdCLog.initAdCLog(context)
    }

    fun initCloudMessage(context: Context, did: String) {
        if (!isAdLogAvailable()) return
        AdCLog.initCloudMessage(context, did)
    }

    /**
     * Maps Android Log priority constants onto AdCLog methods. A null msg becomes an empty string,
     * and tr is passed on only for warn and error. Any other level, for example Log.ASSERT, is
     * dropped.
     */
    fun log(level: Int, tag: String, msg: String?, tr: Throwable?) {
        if (!isAdLogAvailable()) return
        when (level) {
            Log.VERBOSE -> AdCLog.v(tag, msg ?: "")
            Log.DEBUG -> AdCLog.d(tag, msg ?: "")
            Log.INFO -> AdCLog.i(tag, msg ?: "")
            Log.WARN -> AdCLog.w(tag, msg ?: "", tr)
            Log.ERROR -> AdCLog.e(tag, msg ?: "", tr)
            else -> Unit
        }
    }

    // 0 = not checked yet, 1 = AdCLog present, 2 = AdCLog missing
    private var initState = 0

    /**
     * The reflective lookup runs only while initState is 0; after the first call the cached 1 or 2
     * alone decides the result.
     */
    fun isAdLogAvailable(): Boolean {
        if (initState == 0) {
            try {
                Class.forName("com.bytedance.sdk.openadsdk.clog.AdCLog")
                initState = 1
            } catch (t: ClassNotFoundException) {
                initState = 2
            }
        }
        return initState == 1
    }
}
