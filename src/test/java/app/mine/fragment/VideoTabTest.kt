/*
 * Hosts VideoFragment in a shown activity and checks its feed, circle reward, draw ad, daily video
 * task and withdraw hint against the coin server. setUp keeps the device id, the last draw-ad time
 * and the agreement flag in saved, switches to a new device, fetches the config and the task list
 * and waits for task 1 and the draw SDK; tearDown destroys the activity, clears VideoFragment's
 * statics and puts the saved values back. The test registers itself on EventBus, so onMessage
 * collects the tags of posted TaggedMessages in events, where tests look for app-wide signals.
 */
package app.mine.fragment

import ad.gromore.loader.AdLoader
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import app.coin.task.TaskConfigStore
import app.coin.task.TaskManager
import app.main.core.sdk.DrawSdkManager
import app.model.TaggedMessage
import app.storage2.AppConfigStore
import app.storage2.UserConfigStore
import app.storage3.UserInfoStore
import com.airbnb.lottie.LottieAnimationView
import com.privomex.fighter.AppTest
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import com.privomex.fighter.treasure.ui.CircleRedPopup
import com.privomex.fighter.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Jobs V1, V2, V4, V6: the Video tab's feed, circle reward, draw ad and watch progress, against the stand-in server. */
class VideoTabTest : AppTest() {
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    private val events = mutableListOf<String>()
    /**
     * Kept so tests can pause and resume the activity and tearDown can destroy it; null until
     * openVideoTab runs.
     */
    private var controller: ActivityController<FragmentActivity>? = null
    /**
     * Device id, MainActivity.lastDrawAdTime and the agreement flag as they were before setUp
     * changed them, restored in tearDown.
     */
    private var saved = Triple("", 0L, false)

    @Before
    fun setUp() {
        // a user who agreed earlier (the app starts the ad and content SDKs), on a device the server has not
        // seen; the cloud config and the day's tasks as the app fetches them
        saved = Triple(UserInfoStore.instance.deviceId, MainActivity.lastDrawAdTime, AppConfigStore.isAgreeAgreement)
        agreedWithNothingToPopUp()
        UserInfoStore.instance.deviceId = "video-tab-" + System.nanoTime()
        Screens.netConfig()
        TaskManager.fetchTaskList()
        // Task 1 is read by the video-task test and the draw SDK must be up before the tab opens,
        // so both are awaited here.
        Screens.until { TaskManager.findTask(1) != null && DrawSdkManager.isInitialized() }
        // Registered after the setup requests, so events holds nothing posted while setUp ran.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        // The ?. chain skips this when the test never opened the tab.
        controller?.pause()?.stop()?.destroy()
        // VideoFragment keeps its view cache and watch count in statics that outlive the activity;
        // resetting them lets the next test count from zero.
        VideoFragment.clearViewCache()
        VideoFragment.watchCount = 0
        UserInfoStore.instance.deviceId = saved.first
        MainActivity.lastDrawAdTime = saved.second
        AppConfigStore.isAgreeAgreement = saved.third
    }

    @Subscribe
    fun onMessage(msg: TaggedMessage) { events.add(msg.tag) }

    /**
     * The window is made visible before the fragment is added, since the circle assertions need
     * lav_circle to animate; the wait covers the content SDK filling its feed asynchronously.
     */
    private fun openVideoTab(): FragmentActivity {
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller!!.get()
        Screens.showWindow(activity.window.decorView)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, VideoFragment()).commitNow()
        Screens.until { VideoFragment.isReady() && pager(activity).adapter!!.itemCount > 0 }
        return activity
    }

    /** The content SDK's feed pager inside the tab. */
    private fun pager(activity: FragmentActivity): ViewPager2 {
        // Depth-first search for the first ViewPager2 under feed_ad_container, found by type
        // because the SDK builds the pager; the !! fails the test if there is none.
        fun find(v: View): ViewPager2? = v as? ViewPager2
            ?: (0 until ((v as? ViewGroup)?.childCount ?: 0)).firstNotNullOfOrNull { find((v as ViewGroup).getChildAt(it)) }
        return find(activity.findViewById(R.id.feed_ad_container))!!
    }

    /**
     * Steps from page 1 to position one page at a time without smooth scrolling, walking 100 ms
     * after each so page-change callbacks run; page 0 already counts on open, so watchTo(2) gives
     * a count of 3.
     */
    private fun watchTo(activity: FragmentActivity, position: Int) = (1..position).forEach {
        pager(activity).setCurrentItem(it, false)
        Screens.walk(100)
    }

    /**
     * Every direct child of the content view, the fragment's root included, so callers filter by
     * type.
     */
    private fun popups(activity: FragmentActivity): List<View> =
        activity.findViewById<ViewGroup>(android.R.id.content).let { c -> (0 until c.childCount).map { c.getChildAt(it) } }

    @Test
    fun feedShowsVideos_countsPageChanges_andPausesWithTheScreen() {
        val activity = openVideoTab()
        assertTrue(pager(activity).adapter!!.itemCount >= 10)
        watchTo(activity, 2)
        assertEquals(3, VideoFragment.watchCount)

        val circle = activity.findViewById<LottieAnimationView>(R.id.lav_circle)
        assertTrue(circle.isAnimating)
        // EventBus delivers on the posting thread here, so the animation stops and restarts with
        // no looper walk between post and assert.
        EventBus.getDefault().post(TaggedMessage("home_video_pause"))
        assertFalse(circle.isAnimating)
        EventBus.getDefault().post(TaggedMessage("home_video_play"))
        assertTrue(circle.isAnimating)
    }

    @Test
    fun threeCircleLoops_showTheReward_andClaimingItAddsCoins() {
        val activity = openVideoTab()
        val hint = activity.findViewById<TextView>(R.id.tv_progress_hint)
        val reward = activity.findViewById<TextView>(R.id.tv_circle_reward)
        activity.findViewById<View>(R.id.lav_circle).performClick()     // not yet 3/3: no popup
        assertFalse(popups(activity).any { it is CircleRedPopup })
        Screens.until { hint.text.toString() == "1/3" }                 // a loop is 10 s
        // Two more 10 s loops pass before the hint reads 3/3 and the reward shows.
        Screens.until { hint.text.toString() == "3/3" }
        assertEquals(View.VISIBLE, reward.visibility)

        val before = UserConfigStore.userCoin
        // The circle group's task is looked up by type and id so its coin value, not a fixed
        // number, sets the expected balance.
        val circleTask = TaskManager.findTask(2, "d22bd363-3f3b-4e86-8d0f-52c763024f33")!!
        reward.performClick()
        // single() fails unless the tap added exactly one CircleRedPopup; con_open claims the
        // reward.
        popups(activity).filterIsInstance<CircleRedPopup>().single().findViewById<View>(R.id.con_open).performClick()
        Screens.until { UserConfigStore.userCoin == before + circleTask.coin }
        assertEquals(UserConfigStore.userCoinText, activity.findViewById<TextView>(R.id.tv_coin_count).text.toString())
        assertEquals(View.GONE, reward.visibility)
        assertEquals("0/3", hint.text.toString())                       // the circle starts again
    }

    @Test
    fun drawAdIsInsertedAfterTenVideos_andASwipeHidesIt() {
        val activity = openVideoTab()
        val ad = activity.findViewById<View>(R.id.fl_draw_container)
        watchTo(activity, 8)                                            // 9 videos watched
        Screens.walk(1000)
        assertEquals(View.GONE, ad.visibility)
        // Positions count from 0, so page 9 is the tenth video; the ad shows asynchronously and is
        // awaited.
        pager(activity).setCurrentItem(9, false)                        // the 10th
        Screens.until { ad.visibility == View.VISIBLE }
        assertFalse(TaskConfigStore.isFirstDraw)
        assertEquals(1, TaskConfigStore.drawAdShowNum)
        assertFalse(AdLoader.isAdCached("draw_video"))  // the one ad preloaded from the 5th video is the one shown

        val t = SystemClock.uptimeMillis()
        // Down, move and up at x 300 with y falling from 800 to 600 to 300 make an upward swipe,
        // all with one timestamp; the ad hides with no looper walk in between.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 800f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 300f)) {
            ad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 300f, y, 0))
        }
        assertEquals(View.GONE, ad.visibility)
    }

    @Test
    fun watchedVideos_markTheDaysVideoTaskWhenTheTabPauses() {
        val activity = openVideoTab()
        val videoTask = TaskManager.findTask(1)!!
        // Counting page 0, this watches reach_condition videos, yet the state reads 0 until the
        // tab pauses and writes the progress; the pause also posts HAVE_FINISHED_DAY_TASK, which
        // onMessage records.
        watchTo(activity, videoTask.reach_condition - 1)
        assertEquals(0, TaskManager.getTaskState(videoTask))
        controller!!.pause()
        assertEquals(1, TaskManager.getTaskState(videoTask))
        assertTrue(events.contains("HAVE_FINISHED_DAY_TASK"))
        controller!!.resume()
    }

    @Test
    fun withdrawGuide_showsPastFourCirclesAndEnoughCoins_andATapOnTheHandPutsItAway() {
        // Set before the tab opens, so the fragment sees four finished circles and 9900 coins when
        // it decides whether to show the hand.
        TaskConfigStore.circleFinishNum = 4
        UserConfigStore.userCoin = 9900
        val activity = openVideoTab()
        val hand = activity.findViewById<View>(R.id.lav_hand_withdraw)
        assertEquals(View.VISIBLE, hand.visibility)
        hand.performClick()
        // The tap posts tab_change over EventBus for the main screen to switch tabs.
        assertTrue(events.contains("tab_change"))
        // Pause then resume, as on leaving and coming back to the tab; the hand is hidden
        // afterwards.
        controller!!.pause().resume() // back on the Video tab
        assertEquals(View.GONE, hand.visibility)
    }
}
