// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
