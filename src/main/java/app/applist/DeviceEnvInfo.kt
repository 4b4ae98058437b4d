/*
 * Reads device and environment facts for reporting: the local time as text, the UI language, a
 * carrier label from the SIM, and the time-zone offset in hours. The methods are independent; only
 * the date formatter is shared between calls.
 */
package app.applist

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object DeviceEnvInfo {
    /**
     * One formatter serves every formatNow call, and it uses the device's default time zone.
     */
    private val TIME_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)
    /**
     * 格式为：yyyy-MM-dd HH:mm:ss.SSS
     */
    fun formatNow(): String {
        return TIME_FORMAT.format(Date())
    }

    fun getLanguage(context: Context): String {
        val locale: Locale
        // From Android N the first entry of the locale list is used, while older releases expose a
        // single locale; either way only the language part is returned, without the country.
        locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        return locale.language
    }

    fun getOperatorName(context: Context): String {
        val operatorInfo: String
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE)
                as TelephonyManager
        /*
         *getSimOperator()获取MCC+MNC,即运营商的代号
         */
        val operator = telephonyManager.simOperator
        val iNumeric: String
        // Only a ready SIM is mapped: its MCC+MNC is matched against fixed code lists, each giving
        // one carrier name. An unlisted code, or any other SIM state, yields OTHER.
        when (telephonyManager.simState) {
            TelephonyManager.SIM_STATE_READY         // ——已就绪（5）
            -> {
                "getSimOperator()获取的MCC+MNC为：$operator"
                "getSimOperatorName()方法获取的运营商名称为:" + telephonyManager.simOperatorName.toString() + " "
                iNumeric = operator
                operatorInfo = if ("46001" == iNumeric ||
                    "46006" == iNumeric || "46009" == iNumeric
                ) {
                    "中国联通"
                } else if ("46000" == iNumeric ||
                    "46002" == iNumeric || "46004" == iNumeric || "46007" == iNumeric
                ) {
                    "中国移动"
                } else if ("46003" == iNumeric ||
                    "46005" == iNumeric || "46011" == iNumeric
                ) {
                    "中国电信"
                } else if ("46020" == iNumeric) {
                    "中国铁通"
                } else {
                    "OTHER"
                }
                "通过getSimOperator()人为判断的运营商名称是: $operatorInfo"
            }
            else                        // ——以上SimState均不适配
            -> {
                telephonyManager.simState
                operatorInfo = "OTHER"
            }
        }
        return operatorInfo
    }

    // 时区偏差小时数
    fun getTimeZoneOffsetHours(): Int {
        val calendar = Calendar.getInstance()
        val offset = calendar[Calendar.ZONE_OFFSET]
        // ZONE_OFFSET is the raw offset in milliseconds, without daylight saving, and integer
        // division truncates, so +5:30 (19800000 ms) gives 5.
        return offset / 1000 / 60 / 60
    }
}
