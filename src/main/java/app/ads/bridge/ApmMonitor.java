/*
 * Optionally starts two APM components, crash capture and event monitoring, after checking by
 * reflection whether each library is on the classpath. Each check caches its answer in a static
 * state field, so each class lookup runs at most once per process. The debug flag comes from
 * PangrowthManager's RewardConfig, so the init methods expect PangrowthManager.init to have stored
 * that config first. reportEvent does nothing when the monitor library is absent.
 */
package app.ads.bridge;

import android.content.Context;

import com.apm.insight.MonitorCrash;
import com.bytedance.applog.AppLog;
import com.bytedance.framwork.core.apm.SDKMonitor;
import com.bytedance.framwork.core.apm.SDKMonitorUtils;
import com.bytedance.ug.sdk.luckycat.api.LuckyCatSDK;

import app.reward.log.DebugToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class ApmMonitor {

  /**
   * Check cache used by the two has-methods: 0 means not yet checked, 1 present, 2 absent.
   */
  private static int monitorSdkState = 0;
  private static int nativeCrashState = 0;
  private static MonitorCrash monitorCrash;
  /**
   * Package prefixes handed to the crash SDK's init, together with the empty extra list below.
   */
  private static final String[] crashFilterPackages = new String[]{
      "com.bytedance.pangrowthsdk", "com.bytedance.ug", "com.bytedance.pangolin.game"};
  private static final String[] crashExtraPackages = new String[]{};

  public static void initCrashSdk(Context context) {
    if (!hasNativeCrashSdk()) {
      if (PangrowthManager.getInstance().getRewardConfig().isDebug()) {
        DebugToast.INSTANCE.show(context, "不包含apm crash sdk");
      }
      return;
    }
    // Any Throwable from the crash SDK init is swallowed, which leaves monitorCrash null and lets
    // host startup continue.
    try {
      monitorCrash = MonitorCrash.initSDK(context, "YOUR_APM_AID", LuckyCatSDK.VERSION_CODE,
          LuckyCatSDK.VERSION_NAME, crashFilterPackages, crashExtraPackages);
    } catch (Throwable t) {
      // ignored
    }
  }

  public static void initMonitorSdk(Context context, int appId) {
    if (!hasMonitorSdk()) {
      if (PangrowthManager.getInstance().getRewardConfig().isDebug()) {
        DebugToast.INSTANCE.show(context, "不包含apm monitor sdk");
      }
      return;
    }
    // A JSONException is only printed, so the monitor still starts with whatever header fields
    // were added before it.
    JSONObject header = new JSONObject();
    try {
      header.put("aid", "YOUR_APM_AID");
      header.put("device_id", AppLog.getDid());
      header.put("host_aid", appId);
      header.put("app_version", "6.7.3");
      header.put("channel", "release");
      header.put("update_version_code", String.valueOf(LuckyCatSDK.VERSION_CODE));
    } catch (Exception e) {
      e.printStackTrace();
    }
    // The config and report endpoints are registered under the same aid before initMonitor is
    // called with that aid.
    SDKMonitorUtils.setConfigUrl("YOUR_APM_AID",
        Arrays.asList("https://apm.example/settings/get"));
    SDKMonitorUtils.setDefaultReportUrl("YOUR_APM_AID",
        Collections.singletonList("https://apm.example/monitor/collect/c/performance/"));
    SDKMonitorUtils.initMonitor(context.getApplicationContext(), "YOUR_APM_AID", header, true,
        new SDKMonitor.IGetExtendParams() {
          @Override
          public Map<String, String> getCommonParams() {
            return null;
          }

          @Override
          public String getSessionId() {
            return AppLog.getSessionId();
          }
        });
  }

  public static void reportEvent(String eventType, Map<String, String> tags,
      Map<String, Double> metrics) {
    if (!hasMonitorSdk()) {
      return;
    }
    // Fetches the monitor under the same aid that initMonitorSdk registered.
    SDKMonitor sdkMonitor = SDKMonitorUtils.getInstance("YOUR_APM_AID");
    sdkMonitor.monitorEvent(eventType, tags, metrics);
  }

  /**
   * The first call tries to load the native crash class; a ClassNotFoundException stores 2, so
   * later calls return false without trying again.
   */
  private static boolean hasNativeCrashSdk() {
    if (nativeCrashState == 0) {
      try {
        Class.forName("com.apm.insight.nativecrash.NativeImpl");
        nativeCrashState = 1;
      } catch (ClassNotFoundException e) {
        nativeCrashState = 2;
      }
    }
    return nativeCrashState == 1;
  }

  private static boolean hasMonitorSdk() {
    if (monitorSdkState == 0) {
      try {
        Class.forName("com.bytedance.framwork.core.apm.SDKMonitorUtils");
        monitorSdkState = 1;
      } catch (ClassNotFoundException e) {
        monitorSdkState = 2;
      }
    }
    return monitorSdkState == 1;
  }
}
