/*
 * Implements ILogService for the LuckyCat SDK. It adds version, app id and login state to app-log
 * params, and version data to URL params. It routes SDK log events to AdLogBridge. It adds the
 * LuckyCat version code to monitor events before handing them to MonitorReporter.
 */
package app.ads.bridge

import com.bykv.vk.openvk.TTVfSdk
import com.bytedance.pangrowthsdk.luckycat.api.basic.log.ILogService
import com.bytedance.pangrowthsdk.luckycat.impl.RedPackageManager
import com.bytedance.sdk.dp.utils.AdSdkUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

class LuckyCatLogService : ILogService {

  companion object

  /**
   * Writes into the caller's JSONObject in place. A JSONException skips every put after the
   * failing one and is only printed.
   */
  override fun addApplogCommonParams(params: JSONObject) {
    try {
      params.put("pangrowth_luckycat_version", "1.0.1.0")
      params.put("pangrowth_luckycat_version_code", LuckyCatSDK.VERSION_CODE.toString())
      params.put("pangrowth_luckycat_version_name", LuckyCatSDK.VERSION_NAME)
      params.put("app_id", RedPackageManager.getRedConfig().getmAppId())
      val isLoggedIn = LuckyCatToBConfigManager.getInstance().isLogin
      // Login state is sent as the number 1 or 0, not as a JSON boolean.
      params.put("is_loggedin", if (isLoggedIn) 1 else 0)
    } catch (e: JSONException) {
      e.printStackTrace()
    }
  }

  override fun addUrlCommonParams(params: MutableMap<String, String>) {
    params.put("pangrowth_luckycat_version_code", LuckyCatSDK.VERSION_CODE.toString())
    params.put("pangrowth_luckycat_version_name", LuckyCatSDK.VERSION_NAME)
    // The ad SDK version comes from TTVfSdk when AdSdkUtils.isOppo() is true, and from TTAdSdk
    // otherwise.
    val sdkVersion = if (!AdSdkUtils.isOppo()) {
      TTAdSdk.getAdManager().sdkVersion
    } else {
      TTVfSdk.getVfManager().sdkVersion
    }
    params.put("pangrowth_ad_version", sdkVersion)
  }

  override fun onALogEvent(i: Int, tag: String, s: String?, e: Throwable?) {
    AdLogBridge.log(i, tag, s, e)
  }

  override fun onMonitorEvent(s: String?, map: MutableMap<String, String>?, map1: MutableMap<String, Double>?) {
    // A null map is replaced by a fresh HashMap, so the version dimension is always sent. A
    // non-null map is changed in place, so the caller also sees the added key.
    val dimension = map ?: HashMap()
    dimension.put("pangrowth_luckycat_version", LuckyCatSDK.VERSION_CODE.toString())
    MonitorReporter.report(s, dimension, map1)
    val msg = "event = $s dimension = $dimension metric = $map1"
  }
}
