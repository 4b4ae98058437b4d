// Stand-in for Heytap (OPPO) push (com.heytap.msp.push, closed, not served): init sets the SDK's log
// switch and creates its notification channel once, with the SDK's own pieces in h/n/a; no push arrives.
package com.heytap.msp.push;

import android.content.Context;

import h.n.a.notify.NotificationChannelHelper;
import h.n.a.util.McsLog;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
        McsLog.setEnabled(debug);
        new NotificationChannelHelper().createChannelIfNeeded(context);
    }
}
