// Stand-in for Umeng analytics (com.umeng.analytics, closed, not served): events are written to the
// log instead of Umeng's servers.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public class MobclickAgent {
    /**
     * Only AUTO exists in this stub; the Umeng SDK also offers a MANUAL mode.
     */
    public enum PageMode { AUTO }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d("MobclickAgent", "event " + eventId + " " + map);
    }
}
