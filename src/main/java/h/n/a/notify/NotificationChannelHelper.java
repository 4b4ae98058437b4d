/*
 * Creates the push notification channel on Android 8.0 (API 26) and later, which are the versions
 * with notification channels; on older versions nothing runs. The work happens on a background
 * thread and stops early once PushPrefs reports the channel as created.
 */
package h.n.a.notify;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.mcssdk.R$string;

import h.n.a.util.PushPrefs;
import h.n.a.util.ThreadUtil;

public class NotificationChannelHelper {
    public void createChannelIfNeeded(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    if (PushPrefs.isChannelCreated(context)) {
                        return;
                    }
                    // The channel name comes from a resource string, and an empty one falls back
                    // to a fixed English name, so the channel always gets a name.
                    String cName = context.getString(R$string.a);
                    if (TextUtils.isEmpty(cName)) {
                        cName = "System Default Channel";
                    }
                    boolean success = createNotificationChannel(context, "Heytap PUSH",
                            cName, NotificationManager.IMPORTANCE_DEFAULT);
                    // Stores the outcome, including false, through PushPrefs; the guard at the top
                    // of this runnable reads PushPrefs.isChannelCreated before doing any work.
                    PushPrefs.setChannelCreated(context, success);

                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    public final boolean createNotificationChannel(Context context, String channelId, String channelName, int importance) {
        if (context == null) {
            return false;
        }
        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        notificationManager.createNotificationChannel(channel);
        return true;
    }
}
