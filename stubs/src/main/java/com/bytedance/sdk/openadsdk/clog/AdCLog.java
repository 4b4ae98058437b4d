// Stand-in for the Pangle ad SDK's log channel (com.bytedance.sdk.openadsdk.clog), which is not
// served: it writes to the Android log.
package com.bytedance.sdk.openadsdk.clog;

import android.content.Context;
import android.util.Log;

public class AdCLog {
    private static String deviceId = "";

    public static void initAdCLog(Context context) {
    }

    public static void initCloudMessage(Context context, String did) {
        deviceId = did;
    }

    public static void v(String tag, String msg) { Log.v(tag, msg); }

    public static void d(String tag, String msg) { Log.d(tag, msg); }

    public static void i(String tag, String msg) { Log.i(tag, msg); }

    public static void w(String tag, String msg, Throwable tr) { Log.w(tag, msg, tr); }

    public static void e(String tag, String msg, Throwable tr) { Log.e(tag, msg, tr); }
}
