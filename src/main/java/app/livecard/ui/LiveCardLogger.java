/*
 * Sends feed-load and row-show analytics events through LogEvent under one fixed category, tagging
 * each with the caller's scene. logShow refuses a group id of -1, the value the fragment uses for
 * an unknown id, and returns whether it sent the event.
 */
package app.livecard.ui;

import com.bytedance.sdk.dp.utils.LG;

import app.core.log.LogEvent;

public class LiveCardLogger {

    public static final String LOG_TAG = "LiveCardLog";

    /**
     * page_type is fixed at 1; cost, action and status pass through as given.
     */
    public void logLoad(long cost, int action, int status, String scene) {
        LogEvent.create("saas_live_square_sati", "feed_load", scene, null)
                .putString("category_name", "saas_live_square_sati")
                .putLong("cost_time", cost)
                .putLong("action_type", action)
                .putInt("page_type", 1)
                .putInt("status", status)
                .send();
    }

    public boolean logShow(long groupId, long duration, long maxDuration, String scene) {
        if (groupId == -1) {
            LG.d(LOG_TAG, "live card list show groupId exception");
            return false;
        }
        LogEvent.create("saas_live_square_sati", "client_show", scene, null)
                .putString("category_name", "saas_live_square_sati")
                .putLong("group_id", groupId)
                .putLong("duration", duration)
                .putLong("max_duration", maxDuration)
                .send();
        return true;
    }
}
