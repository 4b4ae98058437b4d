// Stand-in for the NewbieGuide library (obfuscated h.d.a.a, not served by Maven Central): one guide page.
// l() makes a page, a(view) is the view left uncovered, m(color) the cover colour, n(true) lets a tap
// anywhere move on, o(layout) the page's own layout, p(listener) is handed that layout once inflated.
package h.d.a.a.e;

import android.view.View;

public class a_2 {
    public View highLight;
    public int backgroundColor = 0xB3000000;
    public boolean everywhereCancelable = true;
    public int layoutRes;
    public OnLayoutInflated onLayoutInflated;

    public interface OnLayoutInflated {
        void onInflated(View view, h.d.a.a.b.b_2 controller);
    }

    public static a_2 l() {
        return new a_2();
    }

    public a_2 a(View view) {
        highLight = view;
        return this;
    }

    public a_2 m(int color) {
        backgroundColor = color;
        return this;
    }

    public a_2 n(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public a_2 o(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public a_2 p(OnLayoutInflated listener) {
        onLayoutInflated = listener;
        return this;
    }
}
