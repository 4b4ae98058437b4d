package com.privomex.fighter;

import android.app.Activity;
import coinserver.CoinServer;
import com.privomex.fighter.ui.MainActivity;
import com.privomex.fighter.ui.activity.LaunchActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app for a person (the README's start command; not one of the tests): the stand-in coin server, then
 * LaunchActivity under Robolectric; it agrees to the privacy dialog as a person would, walks through the net config
 * and the splash ad to MainActivity, and prints and draws each screen it reaches.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {
    private static void show(Activity activity, String name) throws Exception {
        System.out.println(Screens.dump(activity) + "=== screenshot: " + Screens.save(activity, name) + " ===");
    }

    @Test
    public void start() throws Exception {
        // The server is up before LaunchActivity is built, so the app's first requests during
        // setup find it listening.
        System.out.println("=== stand-in coin server: " + CoinServer.start() + " (started before the app) ===");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Gives the launch screen a second to settle, so the privacy dialog is up when the screen
        // is dumped and drawn.
        Screens.walk(1000);
        show(launch, "1-privacy");
        // The agreement is ticked first and only then continued, the order a person follows on
        // this dialog.
        launch.findViewById(R.id.iv_agree).performClick();
        launch.findViewById(R.id.tv_agree_and_continue).performClick();
        Screens.walk(1500);
        show(launch, "2-splash");
        // Waits up to 30 s through the net config and the splash ad; null means MainActivity never
        // started.
        MainActivity main = Screens.follow(MainActivity.class, 30_000);
        if (main == null) {
            throw new AssertionError("MainActivity was not started");
        }
        Screens.walk(3000);
        show(main, "3-main");
    }
}
