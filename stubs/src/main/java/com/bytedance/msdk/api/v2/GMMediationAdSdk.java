// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK entry. initialize() stands for fetching the mediation config: it marks the config as loaded
 * and tells every registered callback on the main thread. Until then configLoadSuccess() is false.
 */
public class GMMediationAdSdk {
    private static final List<GMSettingConfigCallback> callbacks = new ArrayList<>();
    private static volatile boolean configLoaded;
    private static GMAdConfig adConfig;
    private static GMConfigUserInfoForSegment userInfoForSegment;

    public static void initialize(Context context, GMAdConfig config) {
        adConfig = config;
        userInfoForSegment = config.getConfigUserInfoForSegment();
        new Handler(Looper.getMainLooper()).post(() -> {
            configLoaded = true;
            List<GMSettingConfigCallback> waiting;
            synchronized (callbacks) {
                waiting = new ArrayList<>(callbacks);
            }
            for (GMSettingConfigCallback callback : waiting) {
                callback.configLoad();
            }
        });
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    public static void setUserInfoForSegment(GMConfigUserInfoForSegment info) {
        userInfoForSegment = info;
    }
}
