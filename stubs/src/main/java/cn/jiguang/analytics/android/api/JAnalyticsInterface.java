// Stand-in for JAnalytics (cn.jiguang, closed, not served): analytics upload is not available here.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {
    public static void init(Context context) {
        Log.d("JAnalyticsInterface", "init");
    }
}
