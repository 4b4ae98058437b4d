/*
 * Hosts a vertical short-video feed from the draw SDK and overlays it with reward widgets: a
 * progress circle, a reward-video button, a withdraw guide and a scrolling bullet line of withdraw
 * records. onViewCreated registers for EventBus messages, builds and attaches the feed widget,
 * wires the views and applies task and cloud-config visibility. Page changes from the feed update
 * the shared watchCount, which decides when a full-screen draw ad is preloaded or shown; swiping
 * that ad away resumes the feed. Watched-video counts are added to a stored total on pause and on
 * feed refresh. Lifecycle and EventBus messages pause and resume the feed, the circle animation
 * and the bullet animator together.
 */
package app.mine.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPDrawListener
import com.bytedance.sdk.dp.IDPWidget
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.coin.WithdrawInfo
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.treasure.ui.CircleRedPopup
import com.privomex.fighter.treasure.ui.CoinRequestPopup
import com.privomex.fighter.treasure.ui.LoadRewardAdPopup
import com.privomex.fighter.ui.MainActivity
import com.privomex.fighter.uitls.GuideView
import com.privomex.fighter.uitls.SlideContainer
import com.privomex.fighter.uitls.gone
import com.privomex.fighter.uitls.invisible
import com.privomex.fighter.uitls.setLimitClickListener
import com.privomex.fighter.uitls.visible
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.DrawAdSlot
import app.coin.task.TaskConfigStore
import app.coin.task.TaskManager
import app.storage2.PureModeStore
import app.storage2.ResetConfigStore
import app.storage2.UserConfigStore
import app.cash.api.Api
import app.model.TaggedMessage
import app.umeng.UmengEventManager
import app.main.core.sdk.DrawSdkFactory
import app.main.core.sdk.DrawSdkManager
import com.privomex.fighter.uitls.DeviceUtils
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoFragment : Fragment(), View.OnClickListener {
    companion object {
        private val TAG = "VideoFragment"
        val tagName: String
            get() = TAG

        /**
         * Companion-level, so it is shared by every instance: it holds the highest page position
         * reached plus one, and is reset by onDestroy and after a feed refresh report.
         */
        var watchCount = 0
        /**
         * Set only after the widget fragment has been committed into feed_ad_container; onResume
         * re-attaches the widget whenever this is false.
         */
        var widgetAttached = false
            private set

        /** True once the video feed is attached to the tab. */
        fun isReady(): Boolean = widgetAttached

        /** A reward video played elsewhere: the feed is attached again on the next resume. */
        fun clearViewCache() {
            widgetAttached = false
        }

        /** A reward ad was watched elsewhere: the next draw ad waits a full interval from now. */
        fun notifyRewarded() {
            MainActivity.lastDrawAdTime = System.currentTimeMillis()
        }
    }

    private var drawWidget: IDPWidget? = null
    /**
     * The part of watchCount already added to the stored play total, so reportWatchProgress adds
     * only the new difference.
     */
    private var lastWatchCount = 0
    var withdrawList: List<WithdrawInfo>? = null
    /**
     * Created at most once, in onDPRequestSuccess; it stays null if the bullet view is gone or no
     * withdraw list has arrived by then.
     */
    private var textAnimator: ValueAnimator? = null

    private val guideView: GuideView by lazy {
        GuideView.Builder.newInstance(context)
            .setTargetView(requireView().findViewById(R.id.lav_circle))
            .setDirction(GuideView.Direction.RIGHT_TOP)
            .setCustomGuideView(layoutInflater.inflate(R.layout.layout_head_tip, null))
            .setOnclickExit(true)
            .build()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.fragment_mine_video, null, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both counters are cleared here, so a new instance starts counting pages from zero.
        watchCount = 0
        lastWatchCount = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so no message reaches a fragment without
        // a view; every handler uses requireView.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TaggedMessage) {
        if (msg.matchesTag("refresh_user_coin_count") || msg.matchesTag("refresh_user_info")) {
            requireView().findViewById<TextView>(R.id.tv_coin_count).text = UserConfigStore.userCoinText
        }
        // The play message is ignored unless the fragment is resumed, so a hidden or paused tab
        // does not start the feed in the background.
        if (msg.matchesTag("home_video_play") && isResumed) {
            drawWidget?.resume()
            // "3/3" marks a finished circle waiting to be claimed; resuming it then would restart
            // the progress.
            if (requireView().findViewById<TextView>(R.id.tv_progress_hint).text != "3/3") {
                requireView().findViewById<LottieAnimationView>(R.id.lav_circle).resumeAnimation()
            }
        }
        if (msg.matchesTag("home_video_pause")) {
            pauseDraw()
        }
        if (msg.matchesTag("user_finished_circle")) {
            updateWithdrawGuide()
        }
        // Task availability is rechecked on each refresh; unlike updateBalanceViews, this uses
        // invisible rather than gone, and it also shows the views again when the task becomes
        // executable.
        if (msg.matchesTag("flash_task_list")) {
            if (!TaskManager.canExecute(2, "")) {
                requireView().findViewById<LottieAnimationView>(R.id.lav_circle).invisible()
                requireView().findViewById<TextView>(R.id.tv_progress_hint).invisible()
                requireView().findViewById<LottieAnimationView>(R.id.lav_circle).cancelAnimation()
            } else {
                requireView().findViewById<LottieAnimationView>(R.id.lav_circle).visible()
                requireView().findViewById<TextView>(R.id.tv_progress_hint).visible()
            }
            if (!TaskManager.canExecute(3, "")) {
                requireView().findViewById<ImageView>(R.id.iv_draw).invisible()
            } else {
                requireView().findViewById<ImageView>(R.id.iv_draw).visible()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The widget's own fragment is a child of this one, so the hidden state is passed on by
        // hand.
        drawWidget?.fragment?.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).pauseAnimation()
        drawWidget?.pause()
        textAnimator?.pause()
        // Pausing is one of the two points where watched pages are added to the stored total;
        // nothing runs afterwards.
        reportWatchProgress {}
    }

    override fun onResume() {
        super.onResume()
        UmengEventManager.trackEvent("video_index", Pair("page_show", "show"))
        if (requireView().findViewById<TextView>(R.id.tv_progress_hint).text != "3/3") {
            requireView().findViewById<LottieAnimationView>(R.id.lav_circle).resumeAnimation()
        }
        textAnimator?.resume()
        // The widget is attached again after clearViewCache; commitNow makes the fragment present
        // before the flag is set.
        if (!widgetAttached) {
            drawWidget?.let { widget ->
                childFragmentManager.beginTransaction().apply {
                    replace(R.id.feed_ad_container, widget.fragment)
                    commitNow()
                    widgetAttached = true
                }
            }
        }
        // With the bullet setting off, the animator is paused and hidden. If the animator is on
        // but not yet started, it is started. Otherwise the one paused in onPause is resumed.
        textAnimator?.let { anim ->
            if (!UserConfigStore.isOpenPullet) {
                anim.pause()
                requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility = View.GONE
            } else if (UserConfigStore.isOpenPullet && !anim.isStarted) {
                anim.start()
                requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility = View.VISIBLE
                anim.resume()
            }
        }
        updateWithdrawGuide()
        // The feed was resumed by EventBus or by an earlier step, so this pauses it again while a
        // popup covers the screen.
        if (MainActivity.popupShowing) {
            pauseDraw()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering first lets coin and task refresh messages reach the views that setupViews
        // fills in next.
        EventBus.getDefault().register(this)
        loadDrawWidget()
        setupViews()
        // fl_draw_container holds the draw ad; the swipe listener is what dismisses it.
        setupSwipeListener(requireView().findViewById<SlideContainer>(R.id.fl_draw_container))
        recordVisitTime()
        updateBalanceViews()
        loadWithdrawList()
    }

    private fun pauseDraw() {
        drawWidget?.pause()
        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).pauseAnimation()
    }

    private fun recordVisitTime() {
        // Once the first draw ad has been shown, each new view restarts the interval clock, so the
        // timed branch in onDPPageChange counts from this visit.
        if (!TaskConfigStore.isFirstDraw) {
            MainActivity.lastDrawAdTime = System.currentTimeMillis()
        }
    }

    private fun loadWithdrawList() {
        // The list arrives asynchronously; onDPRequestSuccess skips building the bullet animator
        // if it is still null or empty at that moment.
        Api.fetchWithdrawList { _, result -> withdrawList = result }
    }

    private fun setupViews() {
        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_circle_reward).setOnClickListener(this)
        val text = getString(R.string.video_circle_reward)
        val spannable = SpannableStringBuilder(text)
        // Characters from index 3 up to, but not including, index 9 of the resource text are
        // coloured and enlarged by 1.2; the string must be at least 9 characters long.
        spannable.setSpan(
            ForegroundColorSpan(Color.parseColor("#FFEB3B")),
            3, 9,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(RelativeSizeSpan(1.2f), 3, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tv_circle_reward).text = spannable
        requireView().findViewById<ConstraintLayout>(R.id.cl_balance).setOnClickListener(this)
        requireView().findViewById<LottieAnimationView>(R.id.lav_hand_withdraw).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_wechat_withdraw).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_coin_count).text = UserConfigStore.userCoinText
        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).playAnimation()
        // Drives the progress hint. Start resets it to "0/3", each repeat increments it, and a
        // normal end sets "3/3", which onClick requires before the reward can be claimed.
        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).addAnimatorListener(object : AnimatorListenerAdapter() {
            var repeatCount = 0
            var cancelled = false
            override fun onAnimationStart(animation: Animator?, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
                // A restart clears the cancel mark, so a circle cancelled earlier can end normally
                // again.
                cancelled = false
                requireView().findViewById<TextView>(R.id.tv_progress_hint).text = "0/3"
            }
            // Lottie also reports a cancel as an end: a cancelled circle gives no reward
            override fun onAnimationCancel(animation: Animator?) {
                cancelled = true
            }
            override fun onAnimationEnd(animation: Animator?) {
                // An end that follows a cancel is ignored, so pausing for a task refresh or a
                // restart never sets "3/3".
                if (cancelled) return
                repeatCount = 0
                super.onAnimationEnd(animation)
                requireView().findViewById<LottieAnimationView>(R.id.lav_circle).cancelAnimation()
                // At two or more finished circles, a done icon replaces the claim prompt and hand
                // animation.
                if (TaskConfigStore.circleFinishNum >= 2) {
                    requireView().findViewById<TextView>(R.id.tv_circle_reward).gone()
                    requireView().findViewById<LottieAnimationView>(R.id.lav_circle_hand).gone()
                    requireView().findViewById<ImageView>(R.id.iv_circle_done).visible()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_circle_reward).visible()
                    requireView().findViewById<LottieAnimationView>(R.id.lav_circle_hand).visible()
                    requireView().findViewById<ImageView>(R.id.iv_circle_done).gone()
                }
                requireView().findViewById<TextView>(R.id.tv_progress_hint).text = "3/3"
            }
            override fun onAnimationRepeat(animation: Animator?) {
                super.onAnimationRepeat(animation)
                // The counter counts from 0 after each normal end, so the first repeat shows
                // "1/3", the next "2/3".
                requireView().findViewById<TextView>(R.id.tv_progress_hint).text = "${++repeatCount}/3"
            }
        })
        // Clicks within 2000 ms of the last one are dropped, so only one reward popup opens per
        // burst.
        requireView().findViewById<ImageView>(R.id.iv_draw).setLimitClickListener(2000L) {
            UmengEventManager.trackEvent("video_index", Pair("action", "video_award"))
            UmengEventManager.trackEvent("video_reward", Pair("source", "index"))
            activity?.let { showRewardAdPopup(it) }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_circle_reward -> {
                showCirclePopup()
                UmengEventManager.trackEvent("video_index", Pair("action", "circle_award"))
            }
            R.id.lav_hand_withdraw, R.id.iv_wechat_withdraw, R.id.cl_balance -> {
                UmengEventManager.trackEvent("video_index", Pair("action", "withdraw"))
                EventBus.getDefault().post(TaggedMessage("tab_change", 4))
                // The guide flag is cleared only when the hand animation was visible, meaning the
                // click came through the guide.
                if (requireView().findViewById<LottieAnimationView>(R.id.lav_hand_withdraw).visibility == View.VISIBLE) {
                    UmengEventManager.trackEvent("withdraw_guide", Pair("action", "withdraw"))
                    UserConfigStore.isShowWithdrawGuideVideo = false
                }
            }
            R.id.lav_circle -> {
                // The circle reward can only be claimed once the progress reached 3/3
                if (requireView().findViewById<TextView>(R.id.tv_progress_hint).text == "3/3") {
                    showCirclePopup()
                    UmengEventManager.trackEvent("video_index", Pair("action", "circle_award"))
                }
            }
        }
    }

    private fun showRewardAdPopup(activity: Activity) {
        val popup = LoadRewardAdPopup(
            activity,
            "",
            "video_reward",
            object : LoadRewardAdPopup.RewardCallback {
                override fun onRewardEarned(adId: String, price: Double, transId: String?) {
                    // A reward earned in the ad popup goes straight into a coin request popup with
                    // the same type and the ad's id, price and transaction id.
                    val params = ObtainCoinParams(3, adId, price, transId)
                    showCoinRequestPopup(activity, 3, params)
                }
            }
        )
        XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(popup).show()
    }

    private fun showCoinRequestPopup(activity: Activity, type: Int, params: ObtainCoinParams) {
        // Only analytics runs here; the coin request popup receives the callback and decides when
        // to call it.
        val callback = object : TaskManager.TaskCallback {
            override fun onSuccess(coin: Int) {
                UmengEventManager.trackEvent("money_receive", Pair("source", "video"))
                UmengEventManager.trackEvent("video_reward", Pair("money", coin.toString()))
            }
            override fun onFailed() {}
        }
        val popup = CoinRequestPopup(activity, type, params, callback, null, "")
        XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(popup).show()
    }

    private fun showCirclePopup() {
        // The feed is paused before the popup opens; the popup width is set to the full screen
        // width.
        pauseDraw()
        context?.let { ctx ->
            XPopup.Builder(ctx).popupWidth(DeviceUtils.getScreenSize(App.context).x)
                .asCustom(CircleRedPopup(ctx as Activity, object : TaskManager.TaskCallback {
                    override fun onSuccess(coin: Int) {
                        UmengEventManager.trackEvent("circle_windows", Pair("money", coin.toString()))
                        UmengEventManager.trackEvent("money_receive", Pair("source", "circle"))
                        requireView().findViewById<TextView>(R.id.tv_circle_reward).gone()
                        requireView().findViewById<LottieAnimationView>(R.id.lav_circle_hand).gone()
                        requireView().findViewById<ImageView>(R.id.iv_circle_done).gone()
                        // Cancel then play restarts the circle from scratch; onAnimationStart sets
                        // the hint back to "0/3", and the cancel mark stops a reward for the
                        // cut-off run.
                        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).cancelAnimation()
                        requireView().findViewById<LottieAnimationView>(R.id.lav_circle).playAnimation()
                    }
                    override fun onFailed() {}
                })).show()
        }
    }

    private fun updateBalanceViews() {
        // A missing balance config counts as "0", which hides the balance block and the bullet
        // line.
        val showWithdraw = CloudConfig.balanceConfig?.config?.show ?: "0"
        val isPureMode = PureModeStore.isActive
        if (!TaskManager.canExecute(2, "")) {
            requireView().findViewById<LottieAnimationView>(R.id.lav_circle).gone()
            requireView().findViewById<LottieAnimationView>(R.id.lav_circle).cancelAnimation()
            requireView().findViewById<TextView>(R.id.tv_progress_hint).invisible()
        }
        if (!TaskManager.canExecute(3, "")) {
            requireView().findViewById<ImageView>(R.id.iv_draw).gone()
        }
        // Hiding the bullet view here also blocks the bullet animator, since onDPRequestSuccess
        // returns when the view is gone.
        if (showWithdraw == "0" || isPureMode) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_balance).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_bullet_screen).visibility = View.GONE
        }
    }

    private fun loadDrawWidget() {
        // Retry until the draw SDK has finished initializing
        if (!DrawSdkManager.instance.isInitialized()) {
            // Polls every 100 ms until the SDK reports itself initialized; because the post goes
            // through view, no retry is queued when view is null.
            view?.postDelayed({ loadDrawWidget() }, 100L)
            return
        }
        val drawParams = DPWidgetDrawParams.obtain()
            .adOffset(0)
            .drawContentType(3)
            .hideClose(true, null)
            .drawChannelType(2)
            .hideFollow(true)
            .hideChannelName(true)
            .listener(object : IDPDrawListener() {
                override fun onDPClickAuthorName(map: Map<String, Any>) {
                }
                override fun onDPClickAvatar(map: Map<String, Any>) {
                }
                override fun onDPClickComment(map: Map<String, Any>) {
                }
                override fun onDPClickLike(isLike: Boolean, map: Map<String, Any>) {
                }
                override fun onDPClickShare(map: MutableMap<String, Any>?) {
                }
                override fun onDPClose() {
                }
                override fun onDPPageChange(position: Int) {
                    // Only forward progress counts; for example, reaching position 4 sets
                    // watchCount to 5, and scrolling back to 2 leaves it at 5.
                    if (position >= watchCount) {
                        watchCount = position + 1
                    }
                    val drawConfig = CloudConfig.drawAdConfig?.config
                    val drawAdShow = drawConfig?.show ?: "0"
                    // A missing draw-ad config or a show value of "0" turns off draw ads entirely,
                    // but watchCount has already been updated above.
                    if (drawAdShow == "0") return
                    val drawAdShowNum = TaskConfigStore.drawAdShowNum
                    val maxDrawAdNum = drawConfig?.num?.toIntOrNull() ?: 30
                    // The limit is inclusive: with the default 30, a stored count of 30 still
                    // continues and a count of 31 stops further ads.
                    if (drawAdShowNum > maxDrawAdNum) return

                    // Before the first draw ad is shown, the count of watched pages decides: from
                    // 5 pages an ad is preloaded if none is cached, and from 10 pages one is
                    // loaded and shown.
                    if (TaskConfigStore.isFirstDraw) {
                        if (watchCount >= 5 && !AdLoader.isAdCached("draw_video")) {
                            loadDrawAd(true)
                        }
                        if (watchCount >= 10) {
                            loadDrawAd(false)
                        }
                    } else {
                        val timeInterval = System.currentTimeMillis() - MainActivity.lastDrawAdTime
                        // The configured interval is in seconds, with a default of 300, giving
                        // 300000 ms.
                        val intervalMs = (drawConfig?.time?.toIntOrNull() ?: 300) * 1000L
                        if (timeInterval > intervalMs) {
                            loadDrawAd(false)
                        } else if (intervalMs - timeInterval < 30000L) {
                            if (!AdLoader.isAdCached("draw_video")) loadDrawAd(true)
                        }
                    }
                }
                override fun onDPRefreshFinish() {
                    // After a refresh, the pages seen so far are reported first and then both
                    // counters restart, because the new list starts again at position 0.
                    reportWatchProgress {
                        watchCount = 0
                        lastWatchCount = 0
                    }
                }
                override fun onDPRequestFail(code: Int, msg: String, map: Map<String, Any>?) {
                }
                override fun onDPRequestStart(map: Map<String, Any>?) {
                }
                override fun onDPRequestSuccess(list: List<Map<String, Any>>) {
                    // Each successful request calls this method, but the animator is built only on
                    // the first one that passes these checks.
                    if (textAnimator != null) return
                    val bulletView = requireView().findViewById<TextView>(R.id.tv_bullet_screen)
                    if (bulletView.visibility == View.GONE) return
                    if (withdrawList.isNullOrEmpty()) return
                    val startX = bulletView.x
                    val endX = DeviceUtils.getScreenSize(App.context).x.toFloat()
                    // The line moves from its current x to the screen's right edge over 10 s, and
                    // is repositioned on every frame.
                    val anim = ValueAnimator.ofFloat(startX, endX)
                    anim.addUpdateListener {
                        val x = it.animatedValue as Float
                        requireView().findViewById<TextView>(R.id.tv_bullet_screen).setX(x)
                    }
                    // Shared by every loop of the animator, so each pass shows the next withdraw
                    // record.
                    var index = 0
                    anim.addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationStart(animation: Animator?) {
                            super.onAnimationStart(animation)
                            val name = withdrawList?.getOrNull(index)?.name ?: ""
                            val cash = withdrawList?.getOrNull(index)?.cash ?: ""
                            val fullText = getString(R.string.video_bullet_withdraw, name, cash)
                            val span = SpannableStringBuilder(fullText)
                            // The coloured range starts six characters past the end of the name
                            // and spans the cash text; for example, a 2-character name and a
                            // 4-character cash give the range 8 to 12.
                            span.setSpan(
                                ForegroundColorSpan(Color.parseColor("#FFEB3B")),
                                name.length + 6,
                                name.length + 6 + cash.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            requireView().findViewById<TextView>(R.id.tv_bullet_screen).text = span
                            // Cycle through the withdraw list, wrapping back to the first entry
                            index++
                            if (index > (withdrawList?.size ?: 0) - 1) {
                                index = 0
                            }
                        }
                        override fun onAnimationEnd(animation: Animator?) {
                            super.onAnimationEnd(animation)
                            // Restarting at the end makes the scroll loop forever; each restart
                            // fires onAnimationStart, which loads the next record.
                            anim.start()
                        }
                    })
                    anim.duration = 10000L
                    textAnimator = anim
                    if (UserConfigStore.isOpenPullet) {
                        // With the bullet setting off, the animator is kept but not started;
                        // onResume starts it once the setting is on.
                        textAnimator?.start()
                    }
                }
                override fun onDPVideoCompletion(map: Map<String, Any>) {
                }
                override fun onDPVideoContinue(map: Map<String, Any>) {
                }
                override fun onDPVideoOver(map: Map<String, Any>) {
                }
                override fun onDPVideoPause(map: Map<String, Any>) {
                }
                override fun onDPVideoPlay(map: Map<String, Any>) {
                }
            })
        drawWidget = DrawSdkFactory.factory().createDraw(drawParams)
        drawWidget?.let { widget ->
            childFragmentManager.beginTransaction().apply {
                replace(R.id.feed_ad_container, widget.fragment)
                commitNow()
                widgetAttached = true
            }
        }
    }

    private fun loadDrawAd(preloadOnly: Boolean) {
        val request = AdRequest.AdRequestBuilder(activity)
            .setScene("draw_video")
            .build()

        // A preload only fills the ad cache; the counters and isFirstDraw stay unchanged until an
        // ad is actually shown through the load path.
        if (preloadOnly) {
            AdLoader(App.context).preload("", request)
            return
        }

        val drawConfig = CloudConfig.drawAdConfig?.config
        // Ads that arrive after this delay has passed are cached instead of shown
        val timeoutJob = GlobalScope.launch(Dispatchers.Main) {
            // The timeout is read in seconds with a default of 15, so the job completes 15000 ms
            // after launch.
            val timeoutMs = drawConfig?.timeout?.toLongOrNull() ?: 15L
            delay(timeoutMs * 1000L)
        }

        AdLoader(App.context).load("", request, object : AdListener() {
            override fun onAdShown(ad: AdSlot) {
                super.onAdShown(ad)
                requireView().findViewById<SlideContainer>(R.id.fl_draw_container).visibility = View.GONE
            }
            override fun onAdFailed(code: Int, msg: String) {
            }
            override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                // Only the first ad is shown; when the ad cannot be shown, the whole list goes
                // back to the cache.
                val ad = ads[0]
                val currentActivity = activity
                // A finished timeout job means the ad arrived too late; a missing or destroyed
                // activity means there is nothing to show it in.
                if ((currentActivity == null || currentActivity.isDestroyed) || timeoutJob.isCompleted) {
                    AdLoader.cache("", ads)
                    return
                }

                activity?.let { hostActivity ->
                    if (ad is DrawAdSlot) {
                        // The container is made visible and emptied first, so only the newest draw
                        // ad sits over the feed.
                        requireView().findViewById<SlideContainer>(R.id.fl_draw_container).visibility = View.VISIBLE
                        requireView().findViewById<SlideContainer>(R.id.fl_draw_container).removeAllViews()
                        ad.show(requireView().findViewById(R.id.fl_draw_container), hostActivity)
                    }
                }
                // These updates run even when the first ad is not a DrawAdSlot. They end the
                // first-draw phase, count toward the config limit, and pause the feed behind the
                // ad.
                TaskConfigStore.isFirstDraw = false
                TaskConfigStore.drawAdShowNum++
                drawWidget?.pause()
            }
        })
    }

    private fun updateWithdrawGuide() {
        val guideConfig = CloudConfig.withdrawGuide?.config
        val showGuide = guideConfig?.show ?: "0"
        // The guide needs a show value other than "0", the stored guide flag, at least 4 finished
        // circles and at least 9900 coins; failing any one hides both views.
        val canShow = TaskConfigStore.circleFinishNum >= 4 && UserConfigStore.userCoin >= 9900
        if (showGuide != "0" && UserConfigStore.isShowWithdrawGuideVideo && canShow) {
            UmengEventManager.trackEvent("withdraw_guide", Pair("page_show", "show"))
            requireView().findViewById<LottieAnimationView>(R.id.lav_hand_withdraw).visible()
            requireView().findViewById<ImageView>(R.id.iv_wechat_withdraw).visible()
        } else {
            requireView().findViewById<LottieAnimationView>(R.id.lav_hand_withdraw).gone()
            requireView().findViewById<ImageView>(R.id.iv_wechat_withdraw).gone()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupSwipeListener(container: ViewGroup) {
        var startY: Float? = null
        // A vertical swipe over the draw ad hides it and resumes the video feed
        container.setOnTouchListener { _, event ->
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                }
                MotionEvent.ACTION_MOVE -> {
                    // The start point is taken from the first move event rather than from the down
                    // event, so a tap with no movement leaves it null and does nothing.
                    if (startY == null) {
                        startY = event.y
                    }
                }
                MotionEvent.ACTION_UP -> {
                    startY?.let { sy ->
                        if (Math.abs(event.y - sy) > 10f) {
                            container.visibility = View.GONE
                            MainActivity.lastDrawAdTime = System.currentTimeMillis()
                            drawWidget?.resume()
                        }
                    }
                    startY = null
                }
            }
            // Returning true consumes every touch, so views under the ad container do not receive
            // them.
            true
        }
    }

    private fun reportWatchProgress(onComplete: () -> Unit) {
        // Only the new pages are added. For example, with watchCount 7 and lastWatchCount 4, 3 is
        // added to the total and lastWatchCount becomes 7.
        if (watchCount > lastWatchCount) {
            ResetConfigStore.videoPlayNumber += watchCount - lastWatchCount
            lastWatchCount = watchCount
        }
        val videoTask = TaskManager.findTask(1, "")
        val state = videoTask?.let { TaskManager.getTaskState(it) }
        // When the video task's state is 1, a day-task message is posted; any other state, or no
        // task found, posts nothing.
        if (state == 1) {
            EventBus.getDefault().post(TaggedMessage("HAVE_FINISHED_DAY_TASK"))
        }
        // The callback always runs, and runs synchronously after the report, so counters reset in
        // it never lose pages that were not yet added.
        onComplete()
    }
}
