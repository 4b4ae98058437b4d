// Stand-in for the NewbieGuide library (obfuscated h.d.a.a, not served by Maven Central): the builder.
// a(fragment) starts a guide, c(label) names it, e(count) caps how often a guide with that label shows
// (counted in SharedPreferences), d(listener) is told when it shows and goes, a(page) adds a page,
// f() lays the guide over the fragment's activity and returns its controller (null when not shown).
package h.d.a.a;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private final Fragment fragment;
    private String label = "";
    private int showCounts = 1;
    private h.d.a.a.d.b_2 listener;
    private final List<h.d.a.a.e.a_2> pages = new ArrayList<>();

    private a_2(Fragment fragment) {
        this.fragment = fragment;
    }

    public static a_2 a(Fragment fragment) {
        return new a_2(fragment);
    }

    public a_2 c(String label) {
        this.label = label;
        return this;
    }

    public a_2 e(int showCounts) {
        this.showCounts = showCounts;
        return this;
    }

    public a_2 d(h.d.a.a.d.b_2 listener) {
        this.listener = listener;
        return this;
    }

    public a_2 a(h.d.a.a.e.a_2 page) {
        pages.add(page);
        return this;
    }

    public h.d.a.a.b.b_2 f() {
        Activity activity = fragment.getActivity();
        if (activity == null || pages.isEmpty()) {
            return null;
        }
        SharedPreferences prefs = activity.getSharedPreferences("newbie_guide", 0);
        int shown = prefs.getInt(label, 0);
        if (shown >= showCounts) {
            return null;
        }
        prefs.edit().putInt(label, shown + 1).apply();
        h.d.a.a.b.b_2 controller = new h.d.a.a.b.b_2(activity, pages, listener);
        controller.show();
        return controller;
    }
}
