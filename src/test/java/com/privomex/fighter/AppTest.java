package com.privomex.fighter;

import app.storage2.AppConfigStore;
import app.storage2.ResetConfigStore;
import coinserver.CoinServer;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.privomex.fighter.base.App;
import com.privomex.fighter.ui.MainActivity;
import java.lang.reflect.Field;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Base of the tests that run the app under Robolectric: the stand-in coin server starts before the first App of the
 * sandbox, since the backend client reads its address once, and it runs until the JVM ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startCoinServer() throws Exception {
        CoinServer.start();
    }

    /** Frames come by the clock, as on a device, so an endless animation (the bullet screen) can't keep idle() busy. */
    @Before
    public void framesByTheClock() {
        // 16 ms is about one frame at 60 fps.
        ShadowChoreographer.setPostFrameCallbackDelay(16);
    }

    /** Starts as the app does for a user who agreed earlier: App starts the SDKs for one. */
    protected static void agreed() {
        AppConfigStore.INSTANCE.setAgreeAgreement(true);
        App.getInstance().initSdks();
    }

    /**
     * The same for one who also took the new-user packet and signed in today: MainActivity's start-up popups, timed
     * in real seconds and outliving their activity, neither pause a screen nor sign the device in, this test's or an
     * earlier one's.
     */
    protected static void agreedWithNothingToPopUp() {
        agreed();
        AppConfigStore.INSTANCE.setGetNewUserRedPocket(true);
        ResetConfigStore.INSTANCE.setSignInToday(true);
    }

    /**
     * Each test is one run of the app's process, but utilcode keeps its foreground count and activity list in a
     * static, MainActivity its popup flag and EventBus its subscribers: the app's listener goes, and the next test
     * starts from what a new process would have.
     */
    @After
    public void endProcess() throws Exception {
        // The Application itself is the listener.
        AppUtils.unregisterAppStatusChangedListener((Utils.OnAppStatusChangedListener) RuntimeEnvironment.getApplication());
        // The class and its fields are not public, so they are reached by name. A rename in the
        // library makes this throw rather than pass.
        Class<?> impl = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
        Field instance = impl.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Object lifecycle = instance.get(null);
        for (String count : new String[] {"mForegroundCount", "mConfigCount"}) {
            Field field = impl.getDeclaredField(count);
            field.setAccessible(true);
            // Zero counts make the next activity start count as coming to the foreground.
            field.setInt(lifecycle, 0);
        }
        Field activities = impl.getDeclaredField("mActivityList");
        activities.setAccessible(true);
        ((List<?>) activities.get(lifecycle)).clear();
        MainActivity.Companion.setPopupShowing(false);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With defaultInstance null, getDefault() builds a new bus. Subscribers left registered go
        // with the old one.
        bus.set(null, null);
    }
}
