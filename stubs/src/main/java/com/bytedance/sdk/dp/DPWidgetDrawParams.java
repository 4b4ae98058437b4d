// Stand-in for the content SDK's draw-feed parameters (com.bytedance.sdk.dp.DPWidgetDrawParams): the SDK
// can't be had. Holds what the app sets; the stand-in feed uses the listener.
package com.bytedance.sdk.dp;

import android.view.View;

/**
 * Obtain() makes a new object on each call; of its fields the feed in DrawWidgetFragment reads
 * only mListener, so the ad offset, types and hide options change nothing there.
 */
public final class DPWidgetDrawParams {
    public int mAdOffset;
    public int mDrawContentType;
    public int mDrawChannelType;
    public boolean mHideClose;
    public View.OnClickListener mCloseListener;
    public boolean mHideFollow;
    public boolean mHideChannelName;
    public IDPDrawListener mListener;

    private DPWidgetDrawParams() {}

    public static DPWidgetDrawParams obtain() {
        return new DPWidgetDrawParams();
    }

    public DPWidgetDrawParams adOffset(int offset) {
        mAdOffset = offset;
        return this;
    }

    public DPWidgetDrawParams drawContentType(int type) {
        mDrawContentType = type;
        return this;
    }

    public DPWidgetDrawParams drawChannelType(int type) {
        mDrawChannelType = type;
        return this;
    }

    public DPWidgetDrawParams hideClose(boolean hide, View.OnClickListener listener) {
        mHideClose = hide;
        mCloseListener = listener;
        return this;
    }

    public DPWidgetDrawParams hideFollow(boolean hide) {
        mHideFollow = hide;
        return this;
    }

    public DPWidgetDrawParams hideChannelName(boolean hide) {
        mHideChannelName = hide;
        return this;
    }

    public DPWidgetDrawParams listener(IDPDrawListener listener) {
        mListener = listener;
        return this;
    }
}
