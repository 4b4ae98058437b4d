// Stand-in for the Umeng common SDK (com.umeng.commonsdk, closed, not served): init state, and the
// device OAID, which the JVM has no provider for (answered empty, as on devices without one).
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;
import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static boolean isInit = false;
    private static boolean logEnabled = false;

    public static void preInit(Context context, String appKey, String channel) {
        log("preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        isInit = true;
        log("init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setProcessEvent(boolean enabled) {
        log("setProcessEvent " + enabled);
    }

    public static void getOaid(Context context, OnGetOaidListener listener) {
        // Calls back at once on the caller's thread here; Umeng calls back later from another
        // thread.
        listener.onGetOaid("");
    }

    static void log(String message) {
        if (logEnabled) Log.d("UMConfigure", message);
    }
}
