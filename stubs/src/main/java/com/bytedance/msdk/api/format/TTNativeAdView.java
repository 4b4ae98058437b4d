// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api.format;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain FrameLayout that the ad content is put in. */
public class TTNativeAdView extends FrameLayout {
    public TTNativeAdView(Context context) {
        super(context);
    }

    public TTNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
