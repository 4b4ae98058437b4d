// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

/**
 * What every stand-in ad shares. A load fills at once (on the main thread) for any non-empty ad
 * unit id, at a flat price of PRE_ECPM; an empty unit id fails with ERROR_NO_UNIT. The ad shows a
 * plain placeholder view.
 */
public abstract class StandInAd {
    public static final String PRE_ECPM = "100.00";
    public static final int PLATFORM_ID = 1;
    public static final String ADN_NAME = "pangle";
    public static final int ERROR_NO_UNIT = 40006;
    /** How long a full-screen or splash placeholder stays up before it closes by itself. */
    public static final long SHOW_MILLIS = 3000L;

    private static Handler handler;

    protected final String adUnitId;
    protected boolean loaded;
    /** Filled once: the show price stays readable after the ad has been shown. */
    private boolean filled;
    protected boolean destroyed;

    protected StandInAd(String adUnitId) {
        this.adUnitId = adUnitId == null ? "" : adUnitId;
    }

    protected static synchronized Handler main() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected static void post(Runnable r) {
        main().post(r);
    }

    protected static void postDelayed(Runnable r, long millis) {
        main().postDelayed(r, millis);
    }

    /** Runs onFilled, or onFailed with the error, on the main thread. */
    protected void fill(Runnable onFilled, FailHandler onFailed) {
        post(() -> {
            if (adUnitId.isEmpty()) {
                onFailed.onFail(new AdError(ERROR_NO_UNIT, "no ad unit id"));
            } else {
                loaded = true;
                filled = true;
                onFilled.run();
            }
        });
    }

    protected interface FailHandler {
        void onFail(AdError error);
    }

    public boolean isReady() {
        return loaded && !destroyed;
    }

    public int getAdNetworkPlatformId() {
        return PLATFORM_ID;
    }

    public String getAdNetworkRitId() {
        return adUnitId;
    }

    public String getPreEcpm() {
        return PRE_ECPM;
    }

    public GMAdEcpmInfo getShowEcpm() {
        return filled ? new GMAdEcpmInfo(adUnitId, PRE_ECPM, PLATFORM_ID, ADN_NAME) : null;
    }

    public void destroy() {
        destroyed = true;
    }

    /** A plain placeholder for the ad: a labelled solid block. */
    public View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("AD " + adUnitId);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.rgb(0xFF, 0xCC, 0x80));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(120);
        return view;
    }

    /**
     * Shows a full-screen placeholder over the activity; a tap calls onClick, and after
     * SHOW_MILLIS it is removed and onEnd runs.
     */
    protected void showFullScreen(Activity activity, Runnable onClick, Runnable onEnd) {
        View view = placeholder(activity);
        view.setOnClickListener(v -> onClick.run());
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }
        postDelayed(() -> {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            loaded = false;
            onEnd.run();
        }, SHOW_MILLIS);
    }
}
