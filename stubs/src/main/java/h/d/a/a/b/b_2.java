// Stand-in for the NewbieGuide library (obfuscated h.d.a.a, not served by Maven Central): the controller of
// a guide laid over the activity's window. It covers the window in the page's colour, leaving the page's
// highlighted view uncovered, and shows the page's layout on top; k() removes the guide.
package h.d.a.a.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

public class b_2 {
    private final Activity activity;
    private final List<h.d.a.a.e.a_2> pages;
    private final h.d.a.a.d.b_2 listener;
    private GuideLayout layout;
    private int index;

    public b_2(Activity activity, List<h.d.a.a.e.a_2> pages, h.d.a.a.d.b_2 listener) {
        this.activity = activity;
        this.pages = pages;
        this.listener = listener;
    }

    public void show() {
        layout = new GuideLayout(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showPage(0);
        if (listener != null) {
            listener.a(this);
        }
    }

    private void showPage(int position) {
        index = position;
        h.d.a.a.e.a_2 page = pages.get(position);
        layout.page = page;
        layout.removeAllViews();
        if (page.layoutRes != 0) {
            View content = LayoutInflater.from(activity).inflate(page.layoutRes, layout, false);
            layout.addView(content);
            if (page.onLayoutInflated != null) {
                page.onLayoutInflated.onInflated(content, this);
            }
        }
        layout.setOnClickListener(page.everywhereCancelable ? v -> next() : null);
        layout.setClickable(true);
        layout.invalidate();
    }

    private void next() {
        if (index + 1 < pages.size()) {
            showPage(index + 1);
        } else {
            k();
        }
    }

    public void k() {
        if (layout == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) layout.getParent();
        if (parent != null) {
            parent.removeView(layout);
        }
        layout = null;
        if (listener != null) {
            listener.b(this);
        }
    }

    static class GuideLayout extends FrameLayout {
        h.d.a.a.e.a_2 page;
        private final Paint paint = new Paint();

        GuideLayout(Context context) {
            super(context);
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            paint.setColor(page.backgroundColor);
            int w = getWidth();
            int h = getHeight();
            View target = page.highLight;
            if (target == null || !target.isShown()) {
                canvas.drawRect(0, 0, w, h, paint);
            } else {
                int[] at = new int[2];
                int[] own = new int[2];
                target.getLocationInWindow(at);
                getLocationInWindow(own);
                int left = at[0] - own[0];
                int top = at[1] - own[1];
                int right = left + target.getWidth();
                int bottom = top + target.getHeight();
                canvas.drawRect(0, 0, w, top, paint);
                canvas.drawRect(0, bottom, w, h, paint);
                canvas.drawRect(0, top, left, bottom, paint);
                canvas.drawRect(right, top, w, bottom, paint);
            }
            super.dispatchDraw(canvas);
        }
    }
}
