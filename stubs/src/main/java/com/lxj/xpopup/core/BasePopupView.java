// Stand-in for XPopup (com.lxj.xpopup, not served by Maven Central): a popup laid over the activity's
// content frame. show() adds it there (its content is built and onCreate() runs once; a dismiss() from onCreate()
// keeps it off), onShow() runs on the next main-looper turn, dismiss() removes it and calls onDismiss(). No animations.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    /** The inflated getImplLayoutId() layout, once the popup is created. */
    protected View contentView;
    private boolean created = false;
    private boolean showing = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Builds the popup's content inside this view; subclasses place getImplLayoutId() here. */
    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    public BasePopupView show() {
        if (showing) return this;
        Activity activity = findActivity(getContext());
        if (activity == null) throw new IllegalStateException("XPopup needs an Activity context");
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        showing = true;
        if (!created) {
            created = true;
            initPopupContent();
            onCreate();
            if (!showing) return this; // dismissed from onCreate()
        }
        if (popupInfo.hasShadowBg) setBackgroundColor(0x7F000000);
        setClickable(true);
        setOnClickListener(v -> {
            if (popupInfo.isDismissOnTouchOutside) dismiss();
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) return false;
            if (event.getAction() == KeyEvent.ACTION_UP && popupInfo.isDismissOnBackPressed) dismiss();
            return true;
        });
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        content.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        handler.post(() -> {
            if (showing) onShow();
        });
        return this;
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
    }

    /**
     * This only calls dismiss(), while XPopup's smartDismiss first hides an open soft keyboard.
     */
    public void smartDismiss() {
        dismiss();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
