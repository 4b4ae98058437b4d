// Stand-in for the GDT ad SDK (com.qq.e), which is not served: the stand-in's own version name.
package com.qq.e.comm.managers.status;

public class SDKStatus {
    public static String getIntegrationSDKVersion() {
        return "0.0.0-standin";
    }
}
