/*
 * Stores one flag, whether the default notification channel has been created, in the private
 * preferences file "mcs_push". isChannelCreated reads false until setChannelCreated has written a
 * value.
 */
package h.n.a.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPrefs {
    private static final String NAME = "mcs_push";
    private static final String KEY_CHANNEL_CREATED = "hasDefaultChannelCreated";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isChannelCreated(Context context) {
        return prefs(context).getBoolean(KEY_CHANNEL_CREATED, false);
    }

    public static void setChannelCreated(Context context, boolean created) {
        prefs(context).edit().putBoolean(KEY_CHANNEL_CREATED, created).apply();
    }
}
