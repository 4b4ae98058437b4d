/*
 * Sets up the TTWebSdk webview when its class is present and tracks two flags. initialized is set
 * at the end of init, and webViewReady is set by the SDK listener's b() callback. isAvailable
 * needs init to have finished and the SDK to report its webview in use. reportLoaded sends an
 * app-log event only after the ready callback. Separate helpers match the current process name
 * against sandboxed and privileged process markers.
 */
package app.ads.bridge

import android.content.Context
import app.common.ProcessUtils
import app.webview.AppInfoGetter
import com.bytedance.applog.AppLog
import com.bytedance.lynx.webview.TTWebSdk
import com.bytedance.lynx.webview.internal.AppInfo
import com.bytedance.ug.product.luckycat.impl.config.LuckyCatToBConfigManager
import org.json.JSONObject

object TtWebViewManager {
  private var initialized = false
  private var webViewReady = false

  /**
   * Keys, ABI, listener, app-info getter and settings URL are set in that order. initialized
   * becomes true only after all of them return, so an exception on the way leaves isAvailable
   * false.
   */
  fun init(context: Context, applicationId: String) {
    if (!isSdkPresent()) return
    val ak = "YOUR_TTWEB_ACCESS_KEY"
    val sk = "YOUR_TTWEB_SECRET_KEY"
    TTWebSdk.setAK_SKKey(ak, sk)
    TTWebSdk.setHostAbi("64")
    TTWebSdk.initTTWebView(context, TtWebViewListener())
    TTWebSdk.setAppInfoGetter(AppInfoProvider(applicationId))
    TTWebSdk.setSettingUrl("https://zeus-api.vemarsdev.com/zeus/client/query")
    initialized = true
  }

  /**
   * Returns false before init and when init returned early because the SDK class is missing.
   */
  fun isAvailable(): Boolean {
    return initialized && TTWebSdk.isTTWebView()
  }

  fun isSpecialProcess(context: Context): Boolean {
    return isSandboxedProcess(context) || isPrivilegedProcess(context)
  }

  fun reportLoaded() {
    if (webViewReady) {
      LuckyCatToBConfigManager.getInstance()
          .onAppLogEvent("luckycat_webview_ttwebview_loaded", JSONObject())
    }
  }

  private fun setWebViewReady(ready: Boolean) {
    webViewReady = ready
  }

  /**
   * Unlike AdLogBridge, this reflective check is not cached and runs on every call.
   */
  fun isSdkPresent(): Boolean {
    return try {
      Class.forName("com.bytedance.lynx.webview.TTWebSdk")
      true
    } catch (t: ClassNotFoundException) {
      false
    }
  }

  fun isSandboxedProcess(context: Context): Boolean {
    val processName = ProcessUtils.getCurProcessName(context)
    val contains = processName.contains("sandboxed_process")
    val msg = "$processName $contains"
    // Matching is by substring, so any process name containing sandboxed_process counts.
    return processName.contains("sandboxed_process")
  }

  fun isPrivilegedProcess(context: Context): Boolean {
    val processName = ProcessUtils.getCurProcessName(context)
    return processName.contains("privileged_process")
  }

  /**
   * Only b() changes state, by marking the webview ready; a() and d() do nothing.
   */
  private class TtWebViewListener : TTWebSdk.f_2() {
    override fun b() {
      setWebViewReady(true)
    }

    override fun a() {
    }

    override fun d() {
    }
  }

  private class AppInfoProvider(private val appId: String) : AppInfoGetter {
    /**
     * A new AppInfo is built on each call, so deviceId reflects AppLog's device id at that moment.
     */
    override fun getAppInfo(): AppInfo {
      val info = AppInfo()
      info.appId = appId
      info.deviceId = AppLog.getDid()
      return info
    }
  }
}
