/*
 * Robolectric tests of the Task tab list and its buttons, claiming a task's coins, and the daily
 * sign-in with its popup and its extra video coins. They also cover how CoinRewardDialog closes
 * and TaskManager's day-limit check. Each test starts as a device the coin server has not seen.
 * Every TaggedMessage posted on EventBus is recorded as "tag:content" in events, which tests and
 * helpers search or wait on.
 */
package app.coin.task

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.cash.api.Api
import app.coin.UserInfoCallbacks
import app.mine.fragment.TaskFragment
import app.model.TaggedMessage
import app.storage2.ResetConfigStore
import app.storage2.UserConfigStore
import app.storage3.UserInfoStore
import app.task.TaskAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privomex.fighter.AppTest
import com.privomex.fighter.Screens
import com.privomex.fighter.R
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.treasure.ui.CoinRequestPopup
import com.privomex.fighter.treasure.ui.LoadRewardAdPopup
import com.privomex.fighter.treasure.ui.SignInPopup
import app.dialog.reward.CashCallback
import app.dialog.reward.CoinRewardDialog
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs T1-T4: the Task tab, claiming a task and the daily sign-in, against the stand-in coin server. */
class TaskTabTest : AppTest() {
    /**
     * Group id of the daily tasks; openTaskTab waits for it, and most checks look tasks up in it.
     */
    private val daily = "65238f05-f1e3-4ffd-b5a9-81b6e2a4897f"
    private val events = mutableListOf<String>()
    private var savedDeviceId: String? = null
    /**
     * Fixed claim response for the dialog tests; its coin of 200 is what the dialog shows.
     */
    private val resp = Gson().fromJson("""{"transaction_id":"T1","act_id":105,"act_type":8,"act_name":"x","coin":200,
        "total_coin":200,"total_cash":0.0,"used_count":1,"total_count":1,"no_cb_cooldown_time":0,"max_retry_times":3}""",
        ObtainCashResp::class.java)

    @Before
    fun setUp() {
        // a device the server has not seen: a fresh user with no coins, no claims and no sign-in
        savedDeviceId = UserInfoStore.instance.deviceId
        // The nanoTime suffix gives each test its own device id, so no claim or sign-in from an
        // earlier test reaches this one.
        UserInfoStore.instance.deviceId = "task-tab-" + System.nanoTime()
        // The local sign-in flag and task list are cleared so that nothing left by an earlier test
        // is read before the server answers.
        ResetConfigStore.isSignInToday = false
        TaskConfigStore.taskList = ArrayList()
        agreed() // the video row's reward ad comes from the ad SDK, with the ad config of the net config
        Screens.netConfig()
        // Registered last, so events posted during the setup above are not recorded.
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        UserInfoStore.instance.deviceId = savedDeviceId ?: ""
    }

    @Subscribe
    fun onMessage(msg: TaggedMessage) {
        // A null content is recorded as "null", which is how the event syncBalance waits for
        // reads.
        events.add(msg.tag + ":" + msg.content)
    }


    private fun syncBalance() {
        events.clear()
        // Calls onDeviceIdReady with two empty values and waits for refresh_user_info with no
        // content. After that, the stored coin balance matches the server before a test reads it.
        UserInfoCallbacks.LoginCallback.onDeviceIdReady("", "")
        Screens.until { events.contains("refresh_user_info:null") }
    }

    private fun openTaskTab(): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, TaskFragment()).commitNow()
        // Waits until the daily group's tasks have arrived and are stored.
        Screens.until { TaskManager.getTasksByGroup(daily).isNotEmpty() }
        val list = activity.findViewById<RecyclerView>(R.id.J0)
        // Laying the list out at 1080 × 6000 px gives it room to bind a holder for every row.
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 6000)
        return activity
    }

    private fun row(activity: FragmentActivity, actType: Int): View {
        val list = activity.findViewById<RecyclerView>(R.id.J0)
        val adapter = list.adapter as TaskAdapter
        val index = adapter.data.indexOfFirst { it.act_type == actType }
        // Adapter positions count the header first: act_type 3 sits at data index 3, so its holder
        // is at position 4.
        return list.findViewHolderForAdapterPosition(adapter.headerLayoutCount + index)!!.itemView
    }

    private fun popups(activity: FragmentActivity): List<View> {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The tests look for popups shown with XPopup among the children of the activity's content
        // view.
        return (0 until content.childCount).map { content.getChildAt(it) }
    }

    @Test
    fun taskTab_listsTheDaysTasksWithTheirButtons() {
        val activity = openTaskTab()
        val adapter = activity.findViewById<RecyclerView>(R.id.J0).adapter as TaskAdapter
        // A new user's list has these seven act types in this order, with one header row above
        // them.
        assertEquals(listOf(0, 1, 2, 3, 8, 11, 23), adapter.data.map { it.act_type })
        assertEquals(1, adapter.headerLayoutCount)

        // not reached yet: "go" opens the tab or screen of the task
        events.clear()
        row(activity, 0).findViewById<View>(R.id.af).performClick()
        assertTrue(events.contains("tab_change:1"))
        row(activity, 8).findViewById<View>(R.id.af).performClick()
        assertEquals("com.privomex.fighter.moreplay.MorePlayLuckyActivity",
            shadowOf(activity).nextStartedActivity.component!!.className)
        row(activity, 11).findViewById<View>(R.id.af).performClick()
        assertEquals("com.privomex.fighter.moreplay.MorePlayFlopActivity",
            shadowOf(activity).nextStartedActivity.component!!.className)

        // the video task shows the count left today and starts a reward ad
        val video = row(activity, 3)
        // R.id.ag shows the videos left today, 10 for a new user.
        assertEquals("10", video.findViewById<TextView>(R.id.ag).text.toString())
        video.findViewById<View>(R.id.af).performClick()
        assertTrue(popups(activity).any { it is LoadRewardAdPopup })
    }

    @Test
    fun claimingATask_addsItsCoinsToTheBalanceShown_andTheDayLimitStopsIt() {
        val activity = openTaskTab()
        syncBalance()
        // The balance synced before the claim, so the grant can be checked as a difference.
        val before = UserConfigStore.userCoin
        val news = TaskManager.findTask(0, daily)!!
        assertTrue(TaskManager.canExecute(0, daily))

        // Stays -1 until a callback arrives; onFailed sets 0, so the wait also ends on failure and
        // the equality below then fails.
        var granted = -1
        val popup = CoinRequestPopup(activity, 0, null, object : TaskManager.TaskCallback {
            override fun onSuccess(coin: Int) { granted = coin }
            override fun onFailed() { granted = 0 }
        }, news.act_id)
        XPopup.Builder(activity).asCustom(popup).show()
        Screens.until { granted >= 0 }
        assertEquals(news.coin, granted)
        assertEquals(before + news.coin, UserConfigStore.userCoin)
        assertEquals("${news.coin}", popup.findViewById<TextView>(R.id.tv_money).text.toString())
        val balance = activity.findViewById<TextView>(R.id.k1).text.toString()
        // R.id.k1 on the tab must start with the stored balance text followed by "≈", which shows
        // the tab picked up the new balance.
        assertTrue(balance, balance.startsWith(UserConfigStore.userCoinText + "≈"))

        // the list is fetched again: the task is at its day limit now
        Screens.until { TaskManager.findTask(0, daily)!!.used_count == 1 }
        assertFalse(TaskManager.canExecute(0, daily))
    }

    @Test
    fun signIn_claimsTodaysCoinOnce() {
        syncBalance()
        val before = UserConfigStore.userCoin
        var signed = 0
        TaskManager.signIn { signed++ }
        Screens.until { signed == 1 }
        val today = TaskConfigStore.getSignTodayBean()!!
        // For a new device, today's sign-in is day 1, act_type 1.
        assertEquals(1, today.act_type)
        assertTrue(ResetConfigStore.isSignInToday)
        assertEquals(before + today.coin, UserConfigStore.userCoin)
        assertEquals("${today.coin}", TaskManager.getSignInCoinText())

        // a second claim is refused by the server, and signIn doesn't ask again
        var again: Boolean? = null
        // Asks the server directly for today's sign-in again, without going through TaskManager.
        Api.obtainCoin(today.act_id, ObtainCoinParams(today.act_type, isSignInTask = true)) { ok, _ -> again = ok }
        Screens.until { again != null }
        assertEquals(false, again)
        // No wait follows this call: with isSignInToday set, signIn calls back at once without a
        // new request, and the balance stays where the first sign-in left it.
        TaskManager.signIn { signed++ }
        assertEquals(2, signed)
        assertEquals(before + today.coin, UserConfigStore.userCoin)

        // the popup tells tomorrow's coin (day 2), not today's
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val popup = SignInPopup(activity, false)
        XPopup.Builder(activity).asCustom(popup).show()
        // Day 2 is the act_type 2 entry of the stored sign-in list, and the status line must show
        // its coin.
        val tomorrow = TaskConfigStore.getSignInList().first { it.act_type == 2 }.coin
        assertEquals("明日签到 +${tomorrow}金币", popup.findViewById<TextView>(R.id.tvSignInStatus).text.toString())
    }

    @Test
    fun signInVideoCoins_aFailedRequestKeepsTheVideoOffer_aGrantedOneEndsIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val popup = SignInPopup(activity, true)
        XPopup.Builder(activity).asCustom(popup).show()
        // Reward ad result for act_type 19: ad id "unit", ecpm 100.0 and transaction id "trans".
        val watched = ObtainCoinParams(19, "unit", 100.0, "trans")
        // setUp emptied the stored task list, so the request finds no task 19, and after 200 ms
        // the extra flag must still be false.
        popup.requestCoins(19, watched) // the task list hasn't come: no coins
        Screens.walk(200)
        assertFalse(ResetConfigStore.isSignInExtraSuc)

        // Fetching the list stores task 19, so the same request can now go through and set
        // isSignInExtraSuc.
        TaskManager.fetchTaskList()
        Screens.until { TaskManager.findTask(19) != null }
        popup.requestCoins(19, watched)
        Screens.until { ResetConfigStore.isSignInExtraSuc }
    }

    @Test
    fun coinRewardDialog_closesOnItsButtons_andCallsBackOnce() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var calls = 0
        val dialog = CoinRewardDialog(resp, object : CashCallback {
            override fun onCashReceived(resp: ObtainCashResp) { calls++ }
        }, 0)
        activity.supportFragmentManager.beginTransaction().add(dialog, "coin").commitNow()
        assertEquals("200", dialog.requireView().findViewById<TextView>(R.id.h1).text.toString())
        // Clicking R.id.K must dismiss the dialog and call back with the response exactly once.
        dialog.requireView().findViewById<View>(R.id.K).performClick()
        Screens.walk(100)
        assertFalse(dialog.isAdded)
        assertEquals(1, calls)
    }

    @Test
    fun coinRewardDialog_autoDismissClosesItAfterTwoSeconds_andAHostStoppedOrGoneBeforeThenDoesNotCrash() {
        val crashes = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions from any thread are collected instead of ending the run, then
        // asserted empty at the end; the list is locked because the handler may run on another
        // thread.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes.add(e) } }
        try {
            var calls = 0
            // Every dialog adds to the shared calls count; the trailing true is the auto-close
            // case this test is about.
            fun dialog() = CoinRewardDialog(resp, object : CashCallback {
                override fun onCashReceived(resp: ObtainCashResp) { calls++ }
            }, 0, true)
            val gone = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            dialog().show(gone.get().supportFragmentManager, "coin")
            gone.get().supportFragmentManager.executePendingTransactions()
            gone.pause().stop().destroy()
            val stopped = Robolectric.buildActivity(FragmentActivity::class.java).setup()
            stopped.get().supportFragmentManager.beginTransaction().add(dialog(), "coin").commitNow()
            stopped.pause().stop() // the user left the app
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val shown = dialog()
            activity.supportFragmentManager.beginTransaction().add(shown, "coin").commitNow()
            // their two seconds run on the real clock: each calls back as it closes
            val end = System.currentTimeMillis() + 10_000
            // Loops on the real clock for up to 10 s, walking 100 each pass, until all three
            // dialogs have called back.
            while (calls < 3 && System.currentTimeMillis() < end) Screens.walk(100)
            // A further 300 ms lets a late crash from a closed dialog reach the handler before the
            // checks.
            Thread.sleep(300)
            assertEquals(3, calls)
            assertFalse(shown.isAdded)
            synchronized(crashes) { assertEquals(listOf<Throwable>(), crashes) }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /**
     * Stores a single act_type 5 task in group "g", with a day limit of 2 and the given count used
     * today.
     */
    private fun storeOneTask(usedToday: Int) {
        val json = """[{"act_id":9,"act_uuid":"u","act_type":5,"act_name":"t","reach_condition":1,"coin":1,"day_limit":2,
            "total_limit":99,"used_count":$usedToday,"total_used_count":$usedToday,"cooldown_time":0,"first":"0","act_group_uuid":"g"}]"""
        TaskConfigStore.taskList = Gson().fromJson(json, object : TypeToken<List<TaskBean>>() {}.type)
    }

    @Test
    fun aTaskPastItsDayLimit_cannotExecute() {
        storeOneTask(2)
        // At 2 of 2 uses the check fails, with or without a group argument.
        assertFalse(TaskManager.canExecute(5))
        assertFalse(TaskManager.canExecute(5, ""))
        storeOneTask(1)
        // At 1 of 2 uses the check passes both for an empty group and for the task's own group
        // "g".
        assertTrue(TaskManager.canExecute(5, ""))
        assertTrue(TaskManager.canExecute(5, "g"))
    }
}
