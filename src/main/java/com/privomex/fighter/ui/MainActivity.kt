/*
 * Runs the app's main screen: a ViewPager of fragments chosen from cloud config and pure mode,
 * kept in step with a TabLayout, plus timed popups and a full-screen ad when the user switches
 * tabs. onCreate registers for EventBus, requests the task list and withdraw history, and builds
 * the tabs. It then polls on a background coroutine for VideoFragment readiness before trying the
 * new-user red packet popup, falling back to the sign-in popup. EventBus messages drive tab jumps,
 * the hidden red popup, the delayed sign-in and the coin tip. The companion's popupShowing flag
 * blocks the hidden red popup and the tab ad while another popup is open, and lastPauseTime with
 * isPaused decides when the hidden red popup may appear.
 */
package com.privomex.fighter.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.android.material.tabs.TabLayout
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.dialog.OpenNotifyPopup
import com.privomex.fighter.idiom.IdiomFragment
import com.privomex.fighter.treasure.ui.HiddenRedPopup
import com.privomex.fighter.treasure.ui.NewUserRedPopup
import com.privomex.fighter.treasure.ui.SignInPopup
import com.privomex.fighter.uitls.DeviceUtils
import com.privomex.fighter.uitls.GetPermissionUtil
import com.privomex.fighter.uitls.gone
import com.privomex.fighter.uitls.visible
import com.lxj.xpopup.enums.PopupAnimation

import com.lxj.xpopup.XPopup
import app.statusbar.setStatusBarColor

import app.ad.display.AdSlot
import app.ad.display.FullScreenAd
import app.ad.callback.AdListener
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.storage2.AppConfigStore
import app.storage2.ResetConfigStore
import app.storage2.PureModeStore
import app.cash.api.Api
import app.coin.task.TaskManager
import app.capture.RecordChooserFragment
import app.model.TaggedMessage
import app.mine.fragment.MineFragment
import app.mine.fragment.MorePlayFragment
import app.mine.fragment.NewsFragment
import app.mine.fragment.TaskFragment
import app.mine.fragment.VideoFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {
    /**
     * Created on first use and reused for every later show, because its popup is not built with
     * isDestroyOnDismiss.
     */
    private var hiddenRedPopup: HiddenRedPopup? = null //隐藏的红包弹窗

    /**
     * Time a popup last paused the home video; 0 means none since the last resume, which lets the
     * 180 s check in showHiddenRedPopup pass at once.
     */
    private var lastPauseTime: Long = 0

    /**
     * Starts true so no hidden red popup can show before the first onResume.
     */
    private var isPaused = true

    /**
     * Stops a second tab-switch ad from loading while one is loading or on screen; cleared on load
     * failure, on completion, or when the loaded ads are cached instead of shown.
     */
    private var tabAdShowing = false

    //tab点击时间
    private var lastTabClickTime: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        //首次起动
        if (AppConfigStore.isFirstStart) {
            AppConfigStore.isFirstStart = false
        }

        lastPauseTime = 0

        //注册消息
        EventBus.getDefault().register(this)

        //请求任务列表
        TaskManager.fetchTaskList()

        //初始化数据
        setupTabs()

        // WithdrawHistoryHandler receives the result; this activity does nothing further with it.
        Api.instance.fetchWithdrawHistory(WithdrawHistoryHandler)

        // Checks once a second for up to 8 tries; if VideoFragment never reports ready in that
        // time, neither popup is attempted from here. On readiness it waits 4444 ms more and
        // switches to the main thread, because the popups touch views.
        GlobalScope.launch(Dispatchers.IO) {
            for (i in 1..8) {
                delay(1000)
                if (VideoFragment.isReady()) {
                    delay(4444)
                    withContext(Dispatchers.Main) {
                        //打开了视频播放
                        if (!tryShowNewUserRed()) {
                            showSignInPopup()
                        }
                    }
                    // Stops polling so the popups are attempted once.
                    break
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears the shared flag so a popup left open by this activity does not keep blocking
        // popups and ads after it is gone.
        popupShowing = false
    }

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    override fun onResume() {
        super.onResume()
        // Resetting to 0 means the hidden red popup's 180 s wait is already satisfied after any
        // resume.
        lastPauseTime = 0
        isPaused = false
    }

    //显示签到
    private fun showSignInPopup() {
        // Pure mode and an existing sign-in today both skip the popup without calling TaskManager.
        if (PureModeStore.isActive) {
            return
        }
        if (ResetConfigStore.isSignInToday) {
            return
        }
        TaskManager.signIn {
            // Runs in the signIn callback; recording the time delays the hidden red popup by 180
            // s, and popupShowing blocks it and the tab ad while sign-in is open.
            lastPauseTime = System.currentTimeMillis()
            EventBus.getDefault().post(TaggedMessage("home_video_pause"))
            popupShowing = true
            XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).hasShadowBg(false).isDestroyOnDismiss(true)
                .popupAnimation(PopupAnimation.NoAnimation).asCustom(SignInPopup(this, true)).show()
        }
    }

    /**
     * Decides whether a tab switch may show an ad. Config values are strings; a missing config
     * gives 0 for each limit, leaving only the network and tabAdShowing checks. Example: first
     * "60", time "30", nums "3" blocks the ad within 60 s of install and within 30 s of the last
     * tab ad, and blocks it when the stored count is above 3.
     */
    private fun checkCutOverAd() {
        if (PureModeStore.isActive) return
        if (NetworkUtils.isConnected()) {
            val config = CloudConfig.cutOverConfig?.config
            // A show value of "0" turns the tab ad off entirely.
            if (config?.show == "0") {
                return
            }
            // 首次启动时间
            val firstTime = config?.first?.toLong() ?: 0L
            if ((System.currentTimeMillis() - AppConfigStore.installTime) < 1000 * firstTime) {
                return
            }
            // 广告间隔时间
            val adSpace = config?.time?.toLong() ?: 0L
            if ((System.currentTimeMillis() - ResetConfigStore.getAdShowTime("tab_switch_ad")) < 1000 * adSpace) {
                return
            }
            // 广告次数
            val number = config?.nums?.toInt() ?: 0
            // nums of 0 means no count limit; the check uses greater-than, so the count may equal
            // nums.
            if (number != 0) {
                if (ResetConfigStore.getAdShowNumber("tab_switch_ad") > number) {
                    return
                }
            }
            if (!tabAdShowing) {
                // Set before the async load so quick repeated tab switches start only one request.
                tabAdShowing = true
                loadCutOverAd()
            }
        }
    }

    //加载切换tab时的广告
    private fun loadCutOverAd() {
        val request =
            AdRequest.AdRequestBuilder(this).setScene("cutover").build()
        AdLoader(App.context).load(
            "", request,
            object : AdListener() {
                override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                    // Shows the first ad only if the activity is alive and no other popup is open;
                    // otherwise the ads go to AdLoader.cache and the guard is released. Only a
                    // FullScreenAd is displayed, but the show time is recorded for the first ad in
                    // either case.
                    if (!this@MainActivity.isDestroyed && !popupShowing) {
                        val ad = ads[0]
                        if (ad is FullScreenAd) {
                            ad.showAd(this@MainActivity)
                        }
                        ResetConfigStore.setAdShowTime(
                            "tab_switch_ad",
                            System.currentTimeMillis()
                        )
                        // Marks a popup as open until onAdShown clears the flag.
                        popupShowing = true
                    } else {
                        AdLoader.cache("", ads)
                        tabAdShowing = false
                    }
                }

                override fun onAdFailed(errorCode: Int, errorMsg: String) {
                    tabAdShowing = false
                }

                override fun onAdShown(ad: AdSlot) {
                    super.onAdShown(ad)
                    popupShowing = false
                }

                // tabAdShowing stays true for the whole time the ad is on screen and is released
                // only here.
                override fun onAdCompleted(ad: AdSlot) {
                    tabAdShowing = false
                }
            }
        )
    }

    /**
     * Time of the last back press that showed the exit hint; null until the first one.
     */
    private var lastBackPressTime: Long? = null
    /**
     * Without notification permission, with the exit dialog enabled and outside pure mode, each
     * back press shows OpenNotifyPopup instead of exiting. Otherwise two presses within 2000 ms
     * exit: presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms only restart the window.
     */
    override fun onBackPressed() {
        //要求权限弹窗
        if (!GetPermissionUtil().checkHaveNotifyPermission(this)
            && CloudConfig.exitDialog?.config?.show != "0"
            && !PureModeStore.isActive
        ) {
            XPopup.Builder(this).popupWidth(DeviceUtils.getScreenSize(this).x)
                .asCustom(OpenNotifyPopup(this)).show()
        } else {
            if (lastBackPressTime == null) {
                lastBackPressTime = System.currentTimeMillis()
                ToastUtils.showShort("再按一次退出")
            } else if (System.currentTimeMillis() - lastBackPressTime!! > 2000) {
                lastBackPressTime = System.currentTimeMillis()
                ToastUtils.showShort("再按一次退出")
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Memoises findViewById by id; a null lookup is not stored, so it is retried next time.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private val tag = "MainActivity"
    /**
     * -1 means no page selected yet, so the first selection does not count as a tab switch.
     */
    private var currentTabIndex = -1
    private fun findCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * List order sets both page and tab positions.
     */
    private val fragments = mutableListOf<Fragment>()

    /**
     * The first page is RecordChooserFragment in pure mode, VideoFragment otherwise. News, task
     * and more-play are added unless their config show is "0" or pure mode is on, and MineFragment
     * is always last, so pure mode gives two tabs. The centre tab image is visible only when the
     * task tab exists.
     */
    private fun setupTabs() {
        fragments.add(if (PureModeStore.isActive) RecordChooserFragment() else VideoFragment())
        if (CloudConfig.newsTabConfig?.config?.show != "0" && !PureModeStore.isActive) {
            fragments.add(NewsFragment())
        }
        if (CloudConfig.taskTabConfig?.config?.show != "0" && !PureModeStore.isActive) {
            fragments.add(TaskFragment())
            (findCachedView(R.id.iv_tab_center) as ImageView).visible()
        } else {
            (findCachedView(R.id.iv_tab_center) as ImageView).gone()
        }
        if (CloudConfig.morePlay?.config?.show != "0" && !PureModeStore.isActive) {
            fragments.add(MorePlayFragment())
        }
        fragments.add(MineFragment())

        (findCachedView(R.id.view_pager) as ViewPager).adapter =
            object : FragmentPagerAdapter(
                supportFragmentManager,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
            ) {
                override fun getItem(position: Int) = fragments[position]
                override fun getCount() = fragments.size
            }

        (findCachedView(R.id.view_pager) as ViewPager).offscreenPageLimit = fragments.size - 1
        // offscreenPageLimit of size minus one keeps every page alive. One custom tab is added per
        // fragment in the same order, so a tab's position equals its page's position.
        for (i in 0 until fragments.size) {
            (findCachedView(R.id.tab_layout) as TabLayout)
                .newTab()
                .setCustomView(createTabView(fragments[i]))
                .also { (findCachedView(R.id.tab_layout) as TabLayout).addTab(it) }
        }
        // Status bar colours, the tab-switch ad, the coin-tip hiding and the news double tap exist
        // only outside pure mode.
        if (!PureModeStore.isActive) {
            (findCachedView(R.id.view_pager) as ViewPager).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // position is the page at the left edge while scrolling, so the colour follows
                    // that page. Colours are set only on API 30 (R) or lower.
                    if (fragments[position] is VideoFragment) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                            this@MainActivity.setStatusBarColor(
                                Color.parseColor("#000000")
                            )
                        }
                    } else if (fragments[position] is NewsFragment) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                            this@MainActivity.setStatusBarColor(
                                Color.parseColor("#FFFFFF")
                            )
                        }
                    } else if (fragments[position] is TaskFragment) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                            this@MainActivity.setStatusBarColor(
                                Color.parseColor("#FDBD1F")
                            )
                        }
                    } else if (fragments[position] is MorePlayFragment) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                            this@MainActivity.setStatusBarColor(
                                Color.parseColor("#FFFFFF")
                            )
                        }
                    } else if (fragments[position] is MineFragment) {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                            this@MainActivity.setStatusBarColor(
                                Color.parseColor("#FDBD1F")
                            )
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    // A tab ad is considered only when the page really changes from one that was
                    // already selected.
                    if (currentTabIndex != position) {
                        if (currentTabIndex != -1) checkCutOverAd()
                    }
                    // Opening the task tab hides the coin tip that HAVE_FINISHED_DAY_TASK showed.
                    if (fragments[position] is TaskFragment && (findCachedView(R.id.iv_have_coin_tip) as ImageView).visibility == View.VISIBLE) {
                        (findCachedView(R.id.iv_have_coin_tip) as ImageView).gone()
                    }
                    currentTabIndex = position
                }
            })

            //频道二事件重复
            (findCachedView(R.id.tab_layout) as TabLayout).getTabAt(fragments.indexOfFirst { it is NewsFragment })?.view?.setOnClickListener {
                // A second tap within 1000 ms of the previous one posts refresh_news_tab, and
                // every tap resets the timestamp. Taps at 0 and 800 ms refresh; taps at 0 and 1500
                // ms do not. With no news tab, indexOfFirst gives -1, getTabAt returns null and no
                // listener is set.
                if (lastTabClickTime == null) {
                    lastTabClickTime = System.currentTimeMillis()
                } else {
                    lastTabClickTime = if ((System.currentTimeMillis() - lastTabClickTime!!) <= 1000) {
                        EventBus.getDefault()
                            .post(TaggedMessage("refresh_news_tab", null))
                        System.currentTimeMillis()
                    } else {
                        System.currentTimeMillis()
                    }
                }
            }
        }

        (findCachedView(R.id.tab_layout) as TabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            // Tab to page without smooth scrolling; the listener at 373 syncs page to tab, keeping
            // both in step whichever one the user moves.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { (findCachedView(R.id.view_pager) as ViewPager).setCurrentItem(it.position, false) }
            }
        })

        (findCachedView(R.id.view_pager) as ViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                (findCachedView(R.id.tab_layout) as TabLayout).selectTab((findCachedView(R.id.tab_layout) as TabLayout).getTabAt(position))
            }
        })
    }

    /**
     * Inflates one tab view per fragment and sets its icon selector; only the record tab gets a
     * title, and the task tab keeps the layout's default title text.
     */
    private fun createTabView(fragment: Fragment): View {
        val tabView =
            LayoutInflater.from(this).inflate(R.layout.main_tablayout_item, null)
        val title = tabView.findViewById<TextView>(R.id.tv_tab_title)
        val icon = tabView.findViewById<ImageView>(R.id.iv_tab_icon)
        when (fragment) {
            is RecordChooserFragment -> {
                title.text = resources.getString(R.string.title_record_task)
                icon.background = resources.getDrawable(R.drawable.selector_tab_record)
            }
            is VideoFragment -> {
                title.text = ""
                icon.background = resources.getDrawable(R.drawable.selector_tab_main)
            }
            is IdiomFragment -> {
                title.text = ""
                icon.background = resources.getDrawable(R.drawable.selector_tab_idiom)
            }
            is NewsFragment -> {
                title.text = ""
                icon.background = resources.getDrawable(R.drawable.selector_tab_news)
            }
            is TaskFragment -> icon.background = resources.getDrawable(R.mipmap.task_btn_bg)
            is MorePlayFragment -> {
                title.text = ""
                icon.background = resources.getDrawable(R.drawable.selector_tab_more)
            }
            is MineFragment -> {
                title.text = ""
                icon.background = resources.getDrawable(R.drawable.selector_tab_my)
            }
        }
        return tabView
    }

    /**
     * Runs on the main thread, so handlers may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TaggedMessage) {
        when {
            msg.matchesTag("tab_change") -> {
                //下标按全部五个 tab 计（0 视频、1 资讯、2 任务、3 更多、4 我的），换算成当前显示的位置
                var index = msg.getContentForTag("tab_change") as Int
                // Maps the five-slot index to the position actually shown. With news hidden,
                // fragments are Video, Task, MorePlay, Mine; an index of 2 matches TaskFragment
                // and moves to position 1. Classes outside tabSlots count as slot 0, and an index
                // with no match yields -1 and is ignored.
                index = fragments.indexOfFirst { tabSlots.indexOf(it.javaClass).coerceAtLeast(0) == index }
                if (index >= 0) (findCachedView(R.id.view_pager) as ViewPager).setCurrentItem(index, false)
            }
            msg.matchesTag("show_hidden_red") -> {
                showHiddenRedPopup()
            }
            msg.matchesTag("new_user_red_complete") -> {
                // Waits 5 s after the new-user packet closes; showSignInPopup still applies its
                // pure-mode and signed-today checks.
                GlobalScope.launch(Dispatchers.Main) {
                    delay(5000)
                    showSignInPopup()
                }
            }
            msg.matchesTag("HAVE_FINISHED_DAY_TASK") -> {
                // Shows the coin tip at most once per activity instance, and also sets the
                // companion's haveCoinTip.
                if (coinTipAllowed) {
                    coinTipAllowed = false
                    haveCoinTip = true
                    (findCachedView(R.id.iv_have_coin_tip) as ImageView).visible()
                }
            }
        }
    }

    private var coinTipAllowed = true

    //显示隐藏的红包弹窗
    private fun showHiddenRedPopup() {
        // Needs the activity resumed, more than 180 s since lastPauseTime, and no other popup
        // open. After a sign-in popup at time t, a message at t plus 120 s is ignored and one at t
        // plus 200 s shows the popup.
        if (!isPaused && System.currentTimeMillis() - lastPauseTime > 180 * 1000) {
            if (popupShowing) {
                return
            }

            if (hiddenRedPopup == null) {
                hiddenRedPopup = HiddenRedPopup(this)
            }

            //发送消息视频暂停
            EventBus.getDefault().post(
                TaggedMessage(
                    "home_video_pause"
                )
            )

            // Set before show so a second show_hidden_red message arriving meanwhile is ignored.
            popupShowing = true
            XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).hasShadowBg(false)
                .popupAnimation(PopupAnimation.NoAnimation).asCustom(hiddenRedPopup).show()
        }
    }

    //尝试显示新用户红包弹窗
    private fun tryShowNewUserRed(): Boolean {
        if (PureModeStore.isActive) {
            return false
        }
        if (AppConfigStore.isGetNewUserRedPocket) {
            return false
        }
        // The new-user packet is skipped in pure mode, once it has been claimed, or when
        // TaskManager.canExecute rejects it.
        if (!TaskManager.canExecute(6)) {
            return false
        }
        //发送消息视频暂停
        EventBus.getDefault().post(TaggedMessage("home_video_pause"))
        // Recording the pause keeps the hidden red popup away for 180 s.
        lastPauseTime = System.currentTimeMillis()
        XPopup.Builder(this@MainActivity).dismissOnTouchOutside(false).enableDrag(false).dismissOnBackPressed(false).isDestroyOnDismiss(true)
            .popupAnimation(PopupAnimation.NoAnimation)
            .asCustom(NewUserRedPopup(this@MainActivity)).show()
        return true
    }

    /**
     * Fields here are shared by every instance of this activity and readable from other classes.
     */
    companion object {
        /**
         * 上一次弹出弹窗的时间
         */
        var lastPopupTime: Long = 0

        /**
         * 弹窗是否打开
         */
        var popupShowing = false
            /**
             * Code outside this companion changes the flag only through setPopupShowing.
             */
            private set

        //完成每日任务后的金币提示
        var haveCoinTip = true

        //上一次插入 draw 广告的时间
        var lastDrawAdTime: Long = 0
        //tab_change 下标对应的 tab
        private val tabSlots = listOf(VideoFragment::class.java, NewsFragment::class.java, TaskFragment::class.java, MorePlayFragment::class.java, MineFragment::class.java)

        //弹窗打开时首页视频暂停
        fun setPopupShowing(showing: Boolean) { popupShowing = showing }
    }
}
