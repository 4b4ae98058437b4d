// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), which is not served.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
    /** The stand-in's own version name. */
    public String getSDKVersion() {
        return "0.0.0-standin";
    }
}
