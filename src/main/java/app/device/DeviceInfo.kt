package app.device

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import app.storage2.AppConfigStore
import com.privomex.fighter.base.App
import java.net.NetworkInterface

/**
 * Device identifiers sent with tracking events. Nothing is read before the user agrees to the
 * privacy policy; startCollection() reads them once the user has agreed.
 */
object DeviceInfo {
    /**
     * The cached values stay in memory, but the getters check consent on every read.
     */
    private var cachedAndroidId: String? = null
    private var cachedMac: String? = null

    /** Whether device data may be collected for [reason]: only after the privacy consent. */
    @JvmStatic
    fun canCollect(reason: String): Boolean = AppConfigStore.isAgreeAgreement

    @JvmStatic
    fun startCollection() {
        if (!canCollect("startCollection")) return
        cachedAndroidId = readAndroidId()
        cachedMac = readMac()
    }

    val androidId: String
        get() {
            if (!canCollect("android_id")) return ""
            // Read lazily when startCollection ran before consent was given.
            return cachedAndroidId ?: readAndroidId().also { cachedAndroidId = it }
        }

    /** The MAC address of the Wi-Fi interface; [refresh] reads it again instead of the cached one. */
    fun getMac(refresh: Boolean): String {
        if (!canCollect("mac")) return ""
        // A failed read caches "", which is only read again with refresh.
        if (refresh || cachedMac == null) cachedMac = readMac()
        return cachedMac ?: ""
    }

    /** IMEI where the system still hands it out (below Android 10, with READ_PHONE_STATE), else "". */
    val imei: String
        get() {
            val context = App.context
            // Q is Android 10.
            if (!canCollect("imei") || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
            ) return ""
            return try {
                @Suppress("DEPRECATION")
                (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId ?: ""
            } catch (e: SecurityException) {
                ""
            }
        }

    private fun readAndroidId(): String =
        Settings.Secure.getString(App.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    private fun readMac(): String = try {
        // Only wlan0 is used. Each byte becomes two lowercase hex digits, joined by colons. No
        // such interface gives "".
        NetworkInterface.getNetworkInterfaces()?.toList()
            ?.firstOrNull { it.name.equals("wlan0", true) }?.hardwareAddress
            ?.joinToString(":") { "%02x".format(it) } ?: ""
    } catch (e: Exception) {
        ""
    }
}
