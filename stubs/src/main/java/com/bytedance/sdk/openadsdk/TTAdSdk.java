// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served: only the
// version query that the app's log service makes.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
