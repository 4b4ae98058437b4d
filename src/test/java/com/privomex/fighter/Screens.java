package com.privomex.fighter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import app.cash.api.Api;
import coinserver.CoinServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a person would under Robolectric: walks the main looper, follows started activities, shows screens. */
public final class Screens {
    private Screens() {}

    /** Lets {@code ms} of app time pass; background work (the stand-in server's replies) gets real time in between. */
    public static void walk(long ms) {
        // Whole 100 ms steps: walk(150) moves the clock 200 ms, and walk(0) does nothing.
        for (long t = 0; t < ms; t += 100) {
            try {
                // 5 ms of real time per step lets server threads reply, so walk(1000) costs about
                // 50 ms of real time.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is kept and the walk goes on.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Walks until {@code done} holds, up to 30 s of app time, then up to 30 s more in step with real time, for what
     * the app times in real time (a coroutine's delay) or a loaded machine is slow to hand back; the test fails if it
     * never holds.
     */
    public static void until(BooleanSupplier done) {
        // 300 steps of 100 ms make 30 s of app time. The check comes first, so a condition already
        // true leaves the clock where it was.
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            walk(100);
        }
        // Here each 100 ms of app time also waits 100 ms of real time.
        for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; ) {
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // An AssertionError, so JUnit reports a failure rather than an error.
        throw new AssertionError("timed out");
    }

    /** Starts a request with a callback and walks until the callback ran; returns what it was given. */
    public static <T> T await(Function1<Function1<T, Unit>, Unit> start) {
        List<T> results = new ArrayList<>();
        // Only the first result is returned if the callback runs more than once. A callback that
        // runs at once makes until return without walking.
        start.invoke(result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        until(() -> !results.isEmpty());
        return results.get(0);
    }

    /** Fetches the net config (pure mode, the ad and cloud configs) as the launch does, and waits for it. */
    public static void netConfig() {
        Screens.<Unit>await(done -> {
            Api.INSTANCE.getNetConfig(() -> done.invoke(Unit.INSTANCE));
            return Unit.INSTANCE;
        });
    }

    /** The same with the stand-in server in pure mode, as a launch on an install that the server keeps pure. */
    public static void pureModeNetConfig() {
        // Cleared in finally, even on a timeout, so later fetches in the JVM see normal mode.
        System.setProperty(CoinServer.PURE_MODE_PROPERTY, "true");
        try {
            netConfig();
        } finally {
            System.clearProperty(CoinServer.PURE_MODE_PROPERTY);
        }
    }

    /**
     * Shows the window of {@code decor} as the window manager does on a device: Robolectric adds SDK 35 windows
     * app-invisible, which keeps every Lottie view in them paused.
     */
    public static void showWindow(View decor) throws ReflectiveOperationException {
        ViewParent root = decor.getParent();
        // The decor's parent is the window's root, and dispatchAppVisibility is not public API,
        // hence reflection.
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
    }

    /** Walks until the app starts an activity of {@code type}, up to {@code ms}, and brings it up; null if none came. */
    public static <T extends Activity> T follow(Class<T> type, long ms) {
        for (long t = 0; t < ms; t += 100) {
            // Each call removes the intent it returns, so intents for other activities are dropped
            // while waiting.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildActivity(type, next).setup().get();
            }
            walk(100);
        }
        // Also returned at once when ms is 0 or less.
        return null;
    }

    public static String dump(Activity activity) {
        StringBuilder sb = new StringBuilder("=== on screen: " + activity.getClass().getName() + " ===\n");
        dump(activity.getWindow().getDecorView(), "", sb);
        return sb.toString();
    }

    static void dump(View v, String indent, StringBuilder sb) {
        // Invisible and gone views are skipped along with their children.
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append(indent).append(v.getClass().getSimpleName());
        // NO_ID is -1, so views without an id are skipped.
        if (v.getId() > 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // framework or generated id
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ", sb);
            }
        }
    }

    /** Draws the activity's window into target/screenshots/{name}.png. */
    public static File save(Activity activity, String name) throws IOException {
        View view = activity.getWindow().getDecorView();
        // Only a window not yet laid out is sized, to 720 by 1280; createBitmap throws on a zero
        // size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The screenshot.dir system property, if set, overrides the folder.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }
}
