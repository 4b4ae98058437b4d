// Stand-in for ByteDance Hume (com.bytedance.hume.readapk, closed, not served): reads the channel
// written into the installed APK's signing block; a build without one (as here) has none.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
