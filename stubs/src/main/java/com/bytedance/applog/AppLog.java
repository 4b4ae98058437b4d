// Stand-in for ByteDance AppLog (com.bytedance.applog, closed, not served): init gives this install a
// device id (kept in the app's preferences, as AppLog keeps the one its server registers) and tells
// the observers; no events leave the device.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLog {
    private static final List<IDataObserver> observers = new ArrayList<>();
    private static String did = "";

    public static synchronized void init(Context context, InitConfig config) {
        SharedPreferences prefs = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        did = prefs.getString("did", "");
        if (did.isEmpty()) {
            did = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
            prefs.edit().putString("did", did).apply();
        }
        for (IDataObserver observer : new ArrayList<>(observers)) {
            observer.onIdLoaded(did, did, "");
        }
    }

    public static synchronized String getDid() {
        return did;
    }

    public static synchronized void addDataObserver(IDataObserver observer) {
        observers.add(observer);
    }

    public static synchronized void removeDataObserver(IDataObserver observer) {
        observers.remove(observer);
    }
}
