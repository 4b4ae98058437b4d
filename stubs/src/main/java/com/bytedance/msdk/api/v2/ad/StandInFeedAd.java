// Stand-in for the GroMore mediation SDK (com.bytedance.msdk), which is not served: a plain local
// replacement that lets the app's ad code run; it serves no real ads.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMVideoListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBase;

import java.util.List;

/**
 * One ad of a feed (native or draw) load. Style 1 is an express (template) ad that render() lays
 * out as the placeholder view; any other style is self-render: the app binds the texts into its
 * own layout and registerView() puts the placeholder in the media or main-image view.
 */
public abstract class StandInFeedAd extends StandInAd {
    /** Image mode 3: a large image (no video). */
    public static final int IMAGE_MODE_LARGE = 3;
    /** Interaction type 3: opens a landing page. */
    public static final int INTERACTION_LANDING_PAGE = 3;

    private final Context context;
    private final boolean express;
    private final int widthPx;
    private final int heightPx;
    private View expressView;
    protected GMVideoListener videoListener;

    protected StandInFeedAd(Context context, String adUnitId, GMAdSlotBase slot, boolean express) {
        super(adUnitId);
        this.context = context;
        this.express = express;
        float density = context.getResources().getDisplayMetrics().density;
        int widthDp = slot.getImgAcceptedWidth() > 0 ? slot.getImgAcceptedWidth() : 360;
        int heightDp = slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() : widthDp * 9 / 16;
        widthPx = (int) (widthDp * density);
        heightPx = (int) (heightDp * density);
        loaded = true;
    }

    protected abstract void notifyShow();

    protected abstract void notifyClick();

    /** Express only: the rendered size in pixels. */
    protected abstract void notifyRendered(float width, float height);

    public boolean isExpressAd() {
        return express;
    }

    public void render() {
        post(() -> {
            expressView = placeholder(context);
            expressView.setOnClickListener(v -> notifyClick());
            notifyRendered(widthPx, heightPx);
            notifyShow();
        });
    }

    public View getExpressView() {
        return expressView;
    }

    public void setDislikeCallback(Activity activity, GMDislikeCallback callback) {
    }

    public void setVideoListener(GMVideoListener listener) {
        this.videoListener = listener;
    }

    public String getTitle() {
        return "Stand-in ad";
    }

    public String getDescription() {
        return "Placeholder ad of unit " + adUnitId;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getActionText() {
        return "Open";
    }

    public int getInteractionType() {
        return INTERACTION_LANDING_PAGE;
    }

    public int getAdImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public void registerView(Activity activity, ViewGroup container, List<View> clickViews,
                             List<View> creativeViews, GMViewBinder binder) {
        if (clickViews != null) {
            for (View view : clickViews) {
                if (view != null) view.setOnClickListener(v -> notifyClick());
            }
        }
        View media = container.findViewById(binder.mediaViewId != 0 ? binder.mediaViewId : binder.mainImageId);
        if (media instanceof ViewGroup) {
            ((ViewGroup) media).removeAllViews();
            ((ViewGroup) media).addView(placeholder(activity), new ViewGroup.LayoutParams(-1, heightPx));
        }
        post(this::notifyShow);
    }
}
