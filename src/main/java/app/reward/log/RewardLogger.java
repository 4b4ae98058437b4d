/*
 * Forwards reward log lines to AdLogBridge at a fixed Android level per method and prefixes each
 * tag, so the tag PangrowthManager becomes pangrowth-reward-PangrowthManager.
 */
package app.reward.log;

import android.util.Log;

import app.ads.bridge.AdLogBridge;

public class RewardLogger {

  // Stored only; the log methods below do not filter by it.
  private static int logLevel = Log.ERROR;

  /**
   * PangrowthManager.initBaseSdk calls this with Log.DEBUG when the reward config is in debug
   * mode.
   */
  public static void setLogLevel(int level) {
    logLevel = level;
  }

  public static void debug(String tag, String msg) {
    // A null message is dropped before it reaches AdLogBridge; each level method repeats this
    // check.
    if (msg == null) {
      return;
    }
    AdLogBridge.instance.log(Log.DEBUG, "pangrowth-reward-" + tag, msg, null);
  }

  public static void info(String tag, String msg) {
    if (msg == null) {
      return;
    }
    AdLogBridge.instance.log(Log.INFO, "pangrowth-reward-" + tag, msg, null);
  }

  public static void warn(String tag, String msg) {
    if (msg == null) {
      return;
    }
    AdLogBridge.instance.log(Log.WARN, "pangrowth-reward-" + tag, msg, null);
  }

  public static void error(String tag, String msg) {
    if (msg == null) {
      return;
    }
    AdLogBridge.instance.log(Log.ERROR, "pangrowth-reward-" + tag, msg, null);
  }
}
