/*
 * Checks MainActivity's home screen: which fragments the pager holds with and without cloud
 * config, page switching by the tab_change event, the cut-over ad counted under "tab_switch_ad",
 * back-press handling, the minute tick's sign-in reminder, and a start on a new day. Every
 * activity built by start() is kept in controllers and closed in tearDown. Tests that move the
 * clock set the default TimeZone and restore it in finally. tickAt chooses a zone offset that
 * makes the local time a given minute plus 30 s, and the next-day test uses zoneAt to step from
 * 23:30 to 00:30.
 */
package com.privomex.fighter.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.capture.RecordChooserFragment
import app.mine.fragment.MineFragment
import app.mine.fragment.MorePlayFragment
import app.mine.fragment.NewsFragment
import app.mine.fragment.TaskFragment
import app.mine.fragment.VideoFragment
import app.model.TaggedMessage
import app.storage2.AppConfigStore
import app.storage2.ResetConfigStore
import app.storage3.UserInfoStore
import com.google.android.material.tabs.TabLayout
import com.privomex.fighter.AppTest
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.dialog.OpenNotifyPopup
import com.privomex.fighter.treasure.ui.SignInPopup
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.ZoneOffset
import java.util.SimpleTimeZone
import java.util.TimeZone

/** Jobs H1, H2, H4, H5: the home screen's tabs, the tab_change event, the cut-over ad, back press, the minute tick. */
class MainActivityTest : AppTest() {
    /**
     * Controllers are kept so that tearDown can close every activity a test started, even when an
     * assertion failed.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() = agreedWithNothingToPopUp()

    @After
    fun tearDown() {
        controllers.forEach { it.close() }
    }

    private fun start(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).also { controllers.add(it) }.setup().get()

    private fun pages(main: MainActivity) = main.findViewById<ViewPager>(R.id.view_pager)

    /**
     * This gives the class of each pager item in order; the cast expects a FragmentPagerAdapter.
     */
    private fun shown(main: MainActivity) = pages(main).let { vp -> (0 until vp.adapter!!.count).map { (vp.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(it).javaClass } }

    /**
     * These are the direct children of the content view, where the popups and ad views looked for
     * here sit.
     */
    private fun content(main: MainActivity) = main.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    @Test
    fun noCloudConfigShowsAllFiveTabs_andTabChangeSwitchesThePage() {
        val main = start()
        assertEquals(listOf(VideoFragment::class.java, NewsFragment::class.java, TaskFragment::class.java,
            MorePlayFragment::class.java, MineFragment::class.java), shown(main))
        assertEquals(5, main.findViewById<TabLayout>(R.id.tab_layout).tabCount)
        EventBus.getDefault().post(TaggedMessage("tab_change", 3))
        Screens.walk(200)
        // The event's value 3 moves both the pager and the tab bar to index 3.
        assertEquals(3, pages(main).currentItem)
        assertEquals(3, main.findViewById<TabLayout>(R.id.tab_layout).selectedTabPosition)
    }

    @Test
    fun pureModeShowsVideoAndMine_andTabChangeToMineLandsOnMine() {
        Screens.pureModeNetConfig()
        val main = start()
        assertEquals(listOf(RecordChooserFragment::class.java, MineFragment::class.java), shown(main))
        EventBus.getDefault().post(TaggedMessage("tab_change", 4))
        Screens.walk(200)
        // Value 4 is Mine's index in the five-tab layout; with two pages, Mine is page 1.
        assertEquals(1, pages(main).currentItem)
    }

    /** Goes from the Video tab to News, then to Task, the switch that brings the cut-over ad; returns the tab bar. */
    private fun switchToTheTaskTab(main: MainActivity) = main.findViewById<TabLayout>(R.id.tab_layout).also { tabs ->
        tabs.getTabAt(1)!!.select()
        Screens.walk(300)
        tabs.getTabAt(2)!!.select()
        Screens.walk(500)
    }

    @Test
    fun tabSwitchShowsTheCutOverAd_thenNoneWithinTheInterval() {
        Screens.netConfig()
        // An install time two minutes back exceeds the 60 s first delay.
        AppConfigStore.installTime = System.currentTimeMillis() - 120_000 // past cutover_ad.first (60 s)
        val main = start()
        val tabs = switchToTheTaskTab(main)
        // Screens.dump is the failure message, so a miss prints the screen.
        assertTrue(Screens.dump(main), content(main).any { it is TextView && it.text.startsWith("AD ") })
        assertEquals(1, ResetConfigStore.getAdShowNumber("tab_switch_ad"))
        Screens.walk(3500) // the placeholder closes by itself
        assertFalse(MainActivity.popupShowing)
        tabs.getTabAt(3)!!.select()
        Screens.walk(500)
        assertEquals(1, ResetConfigStore.getAdShowNumber("tab_switch_ad")) // cutover_ad.time is 60 s
    }

    @Test
    fun aCutOverAdThatComesInWhileTheLastOneShowsIsDropped_theNextTabSwitchLoadsAnother() {
        Screens.netConfig()
        // With first 0 and time 0 there is no wait after install and no interval, so only the
        // showing ad can block the second one.
        CloudConfig.parseConfigJson("""{"code":0,"msg":"ok","detail":[{"key":"cutover_ad","config":{"show":"1","first":"0","nums":"5","time":"0"}}]}""")
        val main = start()
        val tabs = switchToTheTaskTab(main)
        tabs.getTabAt(3)!!.select() // its ad comes in while the first one still shows
        Screens.walk(500)
        assertEquals(1, ResetConfigStore.getAdShowNumber("tab_switch_ad"))
        Screens.walk(3500) // the first one closes
        tabs.getTabAt(4)!!.select()
        Screens.walk(500)
        // The count rises to 2 only after the first ad has closed; the dropped one was never
        // counted.
        assertEquals(2, ResetConfigStore.getAdShowNumber("tab_switch_ad"))
    }

    @Test
    fun backPress_opensOpenNotifyPopupWhenNotificationsAreOff_elsePressAgainToExit() {
        val main = start()
        val nm = main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // With notifications off, back press must offer OpenNotifyPopup instead of starting the
        // exit.
        shadowOf(nm).setNotificationsEnabled(false)
        main.onBackPressed()
        Screens.walk(200)
        assertNotNull(content(main).firstOrNull { it is OpenNotifyPopup })
        main.findViewById<View>(R.id.iv_cancel).performClick()
        Screens.walk(200)
        assertNull(content(main).firstOrNull { it is OpenNotifyPopup })
        assertFalse(main.isFinishing)

        shadowOf(nm).setNotificationsEnabled(true)
        main.onBackPressed()
        Screens.walk(200)
        assertNull(content(main).firstOrNull { it is OpenNotifyPopup })
        assertFalse(main.isFinishing)
        main.onBackPressed()
        // With notifications on, the first press only arms the exit, and the second press
        // finishes.
        assertTrue(main.isFinishing)
    }

    /** The clock reads [minuteOfDay]:30 for the tick that the app's registered TimerBroadcast receives. */
    private fun tickAt(minuteOfDay: Int) {
        val now = System.currentTimeMillis()
        // now % 86_400_000 is the UTC time of day in ms; for example, at 08:00 UTC (28_800_000)
        // and minute 600, the offset is 36_000_000 + 30_000 - 28_800_000 = 7_230_000, so the local
        // time reads 10:00:30.
        var offset = minuteOfDay * 60_000L + 30_000L - now % 86_400_000L
        // This keeps the offset within (-12 h, +12 h]; for example, at 23:00 UTC and target 10:00,
        // the raw -46_770_000 becomes 39_630_000, which is 10:00:30 on the next local day.
        if (offset > 43_200_000L) offset -= 86_400_000L else if (offset <= -43_200_000L) offset += 86_400_000L
        // SimpleTimeZone has a raw offset and no daylight time, so the local hour is exactly the
        // offset applied.
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "tick"))
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        Screens.walk(100)
    }

    @Test
    fun minuteTickAtTenPostsTheSignInReminderOnce() {
        val nm = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val zone = TimeZone.getDefault()
        try {
            tickAt(22 * 60)
            // A tick at 22:00 posts nothing, so the reminder is tied to the 10:00 tick.
            assertEquals(0, shadowOf(nm).allNotifications.size)
            tickAt(10 * 60)
            assertEquals(1, shadowOf(nm).allNotifications.size)
            val reminder = shadowOf(nm).allNotifications[0]
            assertEquals(R.mipmap.ic_sign_notify, reminder.smallIcon.resId)
            // The notification's tap intent opens MainActivity.
            assertEquals(MainActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component!!.className)
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    /** The default zone at [minutes] from UTC, one that the stand-in server's java.time clock reads too. */
    private fun zoneAt(minutes: Int) = TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)))

    @Test
    fun aStartOnTheNextDayClearsTheDaysSignIn_soTheSignInPopupComesAgain() {
        val zone = TimeZone.getDefault()
        try {
            UserInfoStore.instance.deviceId = "next-day-" + System.nanoTime() // the server has seen no sign-in
            // The offset in minutes makes the local time read 23:30, wrapped into [-720, 720); for
            // example, at 08:00 UTC (480) it gives -510, which is 23:30 on the previous day.
            val evening = Math.floorMod(23 * 60 + 30 - (System.currentTimeMillis() / 60_000 % 1440).toInt() + 720, 1440) - 720
            zoneAt(evening) // 23:30
            val first = Robolectric.buildActivity(MainActivity::class.java).setup()
            // This marks today's sign-in as done after the first start, so that only a new day can
            // clear it.
            ResetConfigStore.isSignInToday = true
            // the start-up popups timed in real seconds, this start's and any earlier one's, come and pass on this day
            val settled = System.nanoTime() + 8_000_000_000L
            // The wait is in real nanoseconds because the popups are timed in real seconds and
            // must pass before the day changes.
            Screens.until { System.nanoTime() > settled }
            first.close() // to the background
            // One hour later the local clock reads 00:30 on the next day.
            zoneAt(evening + 60) // 00:30 the next day
            val main = start()
            assertFalse(ResetConfigStore.isSignInToday)
            EventBus.getDefault().post(TaggedMessage("new_user_red_complete")) // leads on to the sign-in popup
            Screens.until { content(main).any { it is SignInPopup } }
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
