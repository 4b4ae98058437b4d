// Stand-in for the content SDK's entry point (com.bytedance.sdk.dp.DPSdk): the SDK can't be had. init reports
// success on the main looper, as the SDK does once it is up; the factory makes the stand-in draw feed.
package com.bytedance.sdk.dp;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public final class DPSdk {
    private DPSdk() {}

    /**
     * The setting file and config flags other than the listener are ignored.
     */
    public static void init(Application application, String settingFile, DPSdkConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.initListener != null) config.initListener.onInitComplete(true);
        });
    }

    public static IDPWidgetFactory factory() {
        return DrawWidgetFragment::new;
    }
}
