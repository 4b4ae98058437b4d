/*
 * Robolectric tests of the launch screen: the privacy dialog on a first start with its tick, agree
 * and decline paths, a later start that goes straight to MainActivity, and a hot start that brings
 * the splash back after a stay in the background. Every activity is built through launch() or a
 * controller added to controllers, so tearDown closes each one. setUp resets the two stored flags,
 * so a test runs as a first start unless it sets them itself.
 */
package com.privomex.fighter.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.storage2.AppConfigStore
import coinserver.CoinServer
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.dialog.DetainmentPopup
import com.privomex.fighter.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Jobs S2, S3, S5-S7: the launch screen from a first start to MainActivity, and the hot start. */
@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        // start() builds the server only on its first call and reuses it after that, but each call
        // sets coin.backend.host again, which is the setting the app's clients read.
        CoinServer.start()
        AppConfigStore.isAgreeAgreement = false
        AppConfigStore.isFirstStart = true
    }

    @After
    fun tearDown() {
        controllers.forEach { it.close() }
    }

    private fun launch(): LaunchActivity =
        Robolectric.buildActivity(LaunchActivity::class.java).also { controllers.add(it) }.setup().get()

    /** Runs the launch steps (net config, splash progress) until the screen starts an activity. */
    private fun nextStarted(activity: LaunchActivity): Intent? {
        // At most 60 polls with Screens.walk(500) after each miss, so up to 30 000 ms of walking
        // before it gives up with null.
        for (step in 0 until 60) {
            // nextStartedActivity removes the intent it returns, so each poll sees only starts not
            // yet read.
            shadowOf(activity).nextStartedActivity?.let { return it }
            Screens.walk(500)
        }
        return null
    }

    private fun detainmentPopup(activity: LaunchActivity): View? {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.firstOrNull { it is DetainmentPopup }
    }

    @Test
    fun firstStartShowsThePrivacyDialog() {
        val activity = launch()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_permission_dialog).visibility)
    }

    @Test
    fun agreeWithoutTheTickShowsTheToastAndStays() {
        val activity = launch()
        activity.findViewById<View>(R.id.tv_agree_and_continue).performClick()
        assertEquals("请同意本隐私政策，不然我们无法为您提供服务。", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_permission_dialog).visibility)
        assertTrue(!AppConfigStore.isAgreeAgreement)
    }

    @Test
    fun tickAndAgreeGoesOnThroughNetConfigAndSplashToMainActivity() {
        val activity = launch()
        // iv_agree is the tick; with it set, agree goes on, where the previous test's click
        // without it only showed a toast.
        activity.findViewById<View>(R.id.iv_agree).performClick()
        activity.findViewById<View>(R.id.tv_agree_and_continue).performClick()
        assertTrue(AppConfigStore.isAgreeAgreement)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_permission_dialog).visibility)
        // The net config and splash steps come before MainActivity starts, so the intent is polled
        // for rather than read once.
        val next = nextStarted(activity)
        assertEquals(MainActivity::class.java.name, next?.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun declineOpensDetainmentPopupWhoseCancelClosesItAndExitFinishes() {
        val activity = launch()
        activity.findViewById<View>(R.id.tv_decline_and_exit).performClick()
        Screens.walk(200)
        val popup = detainmentPopup(activity)
        assertNotNull(popup)
        // Cancel must take the popup off the content view; a second decline then opens a fresh
        // one, whose exit finishes the activity.
        popup!!.findViewById<View>(R.id.tv_cancel).performClick()
        assertNull(detainmentPopup(activity))
        activity.findViewById<View>(R.id.tv_decline_and_exit).performClick()
        detainmentPopup(activity)!!.findViewById<View>(R.id.tv_exit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun secondStartSkipsTheDialog() {
        AppConfigStore.isAgreeAgreement = true
        AppConfigStore.isFirstStart = false
        val activity = launch()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_permission_dialog).visibility)
        assertEquals(MainActivity::class.java.name, nextStarted(activity)?.component?.className)
    }

    @Test
    fun returnFromTheBackgroundAfterTheFlushTimeShowsTheSplashAgain() {
        AppConfigStore.isAgreeAgreement = true
        // A splash config with flush_time 1 replaces the seeded 10, so the short stay in the
        // background below is long enough to count.
        CloudConfig.parseConfigJson("""{"code":0,"msg":"ok","detail":[{"key":"splash","config":{"show":"1","flush_time":"1"}}]}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), SimpleWebActivity::class.java)
            .putExtra("url", "about:blank")
        val controller = Robolectric.buildActivity(SimpleWebActivity::class.java, intent).also { controllers.add(it) }
        controller.setup()
        // pause().stop() sends the screen to the background, and Thread.sleep lets 1.2 s of real
        // time pass before restart().start().resume() brings it back.
        controller.pause().stop()
        Thread.sleep(1200)
        controller.restart().start().resume()
        val next = shadowOf(controller.get()).nextStartedActivity
        assertEquals(LaunchActivity::class.java.name, next?.component?.className)
        assertTrue(next!!.getBooleanExtra("is_hot_start", false))
    }
}
