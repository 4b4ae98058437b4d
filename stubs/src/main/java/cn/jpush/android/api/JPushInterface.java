// Stand-in for JPush (cn.jpush, closed, not served): push registration is not available here.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    public static void init(Context context) {
        // This only logs. The real JPushInterface.init starts the JPush SDK.
        Log.d("JPushInterface", "init");
    }
}
