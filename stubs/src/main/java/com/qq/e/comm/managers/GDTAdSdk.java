// Stand-in for the GDT ad SDK (com.qq.e), which is not served: it only records the init.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
    private static String appId;

    public static void init(Context context, String appId) {
        GDTAdSdk.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}
