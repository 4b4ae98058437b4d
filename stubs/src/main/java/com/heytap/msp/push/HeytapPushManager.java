// Stand-in for Heytap (OPPO) push (com.heytap.msp.push, closed, not served): push is not available here.
package com.heytap.msp.push;

import android.content.Context;
import android.util.Log;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
        Log.d("HeytapPushManager", "init debug=" + debug);
    }
}
