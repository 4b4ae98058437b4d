/*
 * Robolectric tests of the News tab, hosted alone in a bare FragmentActivity. They cover its
 * channel tabs and first page, load-more and pull-to-refresh on the list, pages and tabs that stay
 * one per channel when their views are rebuilt, and the reading timer that credits the news task.
 * List content comes from NativeCPUManager, whose pagesPerChannel a test may lower and tearDown
 * sets back. rows() lays the list out and reads each row's title for both loadMore and the
 * assertions.
 */
package news.feed

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.coin.task.TaskConfigStore
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.storage2.ResetConfigStore
import app.storage3.UserInfoStore
import com.baidu.mobads.sdk.api.NativeCPUManager
import com.google.android.material.tabs.TabLayout
import com.privomex.fighter.AppTest
import com.privomex.fighter.R
import com.privomex.fighter.Screens
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/** Jobs N1-N3: the News tab's channels and lists (Baidu CPU stand-in) and the news-reading credit. */
class NewsTabTest : AppTest() {
    private val events = mutableListOf<String>()

    @After
    fun tearDown() {
        NativeCPUManager.pagesPerChannel = 5
        // Unregisters only when registered, since only the reading test registers this class.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onMessage(msg: TaggedMessage) {
        events.add(msg.tag)
    }

    private fun openNewsTab(): Pair<FragmentActivity, NewsFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        // The host is app.mine.fragment.NewsFragment, a different class from this package's
        // NewsFragment; the channel page is one of its child fragments.
        val host = app.mine.fragment.NewsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        Screens.walk(500)
        // Looks up the child tagged f0 in the host's child fragment manager and casts it to this
        // package's NewsFragment, so a missing or different page fails here.
        return activity to host.childFragmentManager.findFragmentByTag("f0") as NewsFragment
    }

    /** The titles on the rows the list shows (laid out tall enough to show every row). */
    private fun rows(page: NewsFragment): List<String> {
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_new_list)
        // The list is made 60000 px tall so RecyclerView creates a view for every row rather than
        // only those a screen would fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 60000)
        // A row's title is the first child of its first child; rows laid out otherwise give null
        // and are dropped.
        return (0 until list.childCount).mapNotNull { i ->
            val row = list.getChildAt(i) as? ViewGroup
            ((row?.getChildAt(0) as? ViewGroup)?.getChildAt(0) as? TextView)?.text?.toString()
        }
    }

    private fun loadMore(page: NewsFragment) {
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_new_list)
        rows(page)
        list.getChildAt(list.childCount - 1).performClick()   // the list's "load more" row
        Screens.walk(300)
    }

    @Test
    fun newsTab_channelsFirstPage_refreshReplaces_loadMoreAppends_emptyPageSaysSo() {
        val (activity, page) = openNewsTab()
        val tabs = activity.findViewById<TabLayout>(R.id.R0)
        assertEquals(12, tabs.tabCount)
        assertEquals("推荐", tabs.getTabAt(0)!!.text)
        assertEquals("时尚", tabs.getTabAt(11)!!.text)
        assertEquals((1..10).map { "频道1022 第1页 第${it}条资讯" }, rows(page))

        // Counts rows announced through item-range inserts, so load-more must append to the list
        // rather than reset it.
        var inserted = 0
        page.requireView().findViewById<RecyclerView>(R.id.rv_new_list).adapter!!.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += itemCount }
            })
        loadMore(page)
        assertEquals(20, rows(page).size)
        assertEquals(10, inserted)
        // The last of the 20 rows is page 2's item 10, so the new page went after the old one.
        assertEquals("频道1022 第2页 第10条资讯", rows(page).last())

        // pull to refresh: Robolectric does not run the spinner's animation, whose end calls the listener
        val srl = page.requireView().findViewById<SwipeRefreshLayout>(R.id.srl_news)
        // The listener sits in the private field mListener, so it is read through reflection and
        // onRefresh is called directly.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(srl) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        Screens.walk(300)
        assertEquals((1..10).map { "频道1022 第1页 第${it}条资讯" }, rows(page))
        assertFalse(srl.isRefreshing)

        // past the channel's last page the stand-in answers an empty page
        NativeCPUManager.pagesPerChannel = 1
        loadMore(page)
        assertEquals("未请求到新数据", ShadowToast.getTextOfLatestToast())
        assertEquals(10, rows(page).size)
    }

    @Test
    fun channelPagesAndTabs_stayOnePerChannel_whenTheirViewsAreRebuilt() {
        val (activity, page) = openNewsTab()
        val host = page.requireParentFragment()
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()   // same page, new view
        Screens.walk(300)
        // 10 rows, not 20: the rebuilt view shows the page's one load, not a second one added to
        // it.
        assertEquals(10, rows(page).size)

        activity.supportFragmentManager.beginTransaction().detach(host).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(host).commitNow()   // same tab, new view
        Screens.walk(300)
        // Still 12 tabs after the host's view is rebuilt, so its channel tabs were not added
        // twice.
        assertEquals(12, activity.findViewById<TabLayout>(R.id.R0).tabCount)
    }

    @Test
    fun readingTimer_creditsTheNewsTaskOnlyAfterAClickedItem() {
        UserInfoStore.instance.deviceId = "news-tab-" + System.nanoTime()
        TaskConfigStore.taskList = ArrayList()
        TaskManager.fetchTaskList()
        // Waits until fetchTaskList has brought in the task with this id before any reading
        // starts.
        Screens.until { TaskManager.findTask(0, "65238f05-f1e3-4ffd-b5a9-81b6e2a4897f") != null }
        EventBus.getDefault().register(this)
        val (_, page) = openNewsTab()
        val list = page.requireView().findViewById<RecyclerView>(R.id.rv_new_list)

        Screens.walk(121_000)    // a full period with no item read: no credit
        assertEquals(0, ResetConfigStore.newSeeNumber)

        rows(page)
        list.getChildAt(0).performClick()
        Screens.walk(120_000)
        // One clicked item and one full period raise the count by 2, from 0 to 2.
        assertEquals(2, ResetConfigStore.newSeeNumber)
        assertFalse(events.contains("HAVE_FINISHED_DAY_TASK"))    // the task asks for 3

        rows(page)
        list.getChildAt(1).performClick()
        Screens.walk(120_000)
        // A second clicked item and period bring it to 4, past the 3 the task asks for, so the
        // day-task event is posted.
        assertEquals(4, ResetConfigStore.newSeeNumber)
        assertTrue(events.contains("HAVE_FINISHED_DAY_TASK"))
    }
}
