/*
 * Runs a daily red-packet page with nine packet images, coin claims and optional ads. A tap plays
 * an overlay through OverlayUtil, whose onCardOpen callback either claims coins for the daily
 * mission through the presenter or, on every totalStep-th opening, plays a Lottie dialog. When
 * that dialog finishes, a rewarded ad loads and its transaction id is sent with obtainCashWithAd.
 * Presenter replies update the shared counters (usedCount, dayLimit, totalStep) and pick the
 * reward dialog. Dialog callbacks restore the overlay and, in auto mode, tap a random packet after
 * two seconds.
 */
package com.privomex.fighter.moreplay

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.ExpressAdItem
import app.ad.display.NativeAdSlot
import app.ad.display.RewardAdBinder
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.reward.RewardPresenter
import app.reward.RewardView
import app.game.main.reward.overlay.OverlayHost
import app.game.main.reward.overlay.OverlayUtil
import app.dialog.reward.AnimationFinishListener
import app.dialog.reward.CashCallback
import app.game.main.reward.dialog.CoinIncomeLottieDialog
import app.dialog.reward.CoinRewardDialog
import app.dialog.reward.DoubleCallback
import app.dialog.reward.DoubleRewardDialog
import app.dialog.reward.LoadingProgressDialog
import app.dialog.reward.LottieRewardDialog
import app.storage2.ResetConfigStore
import app.storage2.UserConfigStore
import app.umeng.UmengEventManager
import app.ui.mvp.base.BaseActivity
import app.ui.base.BaseView
import com.bytedance.msdk.api.format.TTMediaView
import com.privomex.fighter.R
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.moreplay.bean.ActiveMissionDetailResp
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import ui.toast.Toast2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.Random
import kotlin.Pair

class MorePlayLuckyActivity : BaseActivity<RewardView, RewardPresenter>(), View.OnClickListener,
    OverlayHost, AnimationFinishListener, RewardView, CashCallback, DoubleCallback {
    /**
     * The view argument is ignored; the presenter is always bound to this activity, which itself
     * implements RewardView.
     */
    override fun createPresenter(view: BaseView?): RewardPresenter {
        return RewardPresenter(this)
    }

    /** 加载原生模板广告 */
    private fun loadNativeAd() {
        val adRequest = AdRequest.AdRequestBuilder(this)
            .setSize(340, 0)          // 设置广告尺寸
            .setScene("step_native")         // 设置场景ID
            .build()

        // Handles two slot kinds from the same load. Express slots are bound by hand into an
        // inflated template, while NativeAdSlot renders itself into ll_ad_container.
        AdLoader(this).load("", adRequest, object : AdListener() {
            override fun onAdReady() {
            }

            override fun onAdShown(ad: AdSlot) {
                findViewById<View>(R.id.ll_ad_container).visibility = View.GONE
            }

            override fun onAdCompleted(ad: AdSlot) {
                // 预加载广告,并设置广告场景.
                AdLoader(this@MorePlayLuckyActivity).preload(
                    "",
                    AdRequest.AdRequestBuilder(this@MorePlayLuckyActivity)
                        .setSize(340, 0)          // 设置广告尺寸
                        .setScene("")         // 设置场景ID
                        .build()
                )
            }

            override fun onAdClicked(ad: AdSlot) {
            }

            override fun onAdSkipped() {
            }

            override fun onAdFailed(code: Int, errorMsg: String) {
            }

            override fun onAdsLoaded(data: ArrayList<AdSlot>) {
                // 判断当前activity 是否已销毁。
                if (this@MorePlayLuckyActivity.isDestroyed) {
                    // 缓存广告，下次使用
                    AdLoader.cache("", data)
                    return
                }
                // The container is made visible before binding, so the ad area appears even while
                // views are still being attached.
                findViewById<View>(R.id.ll_ad_container).visibility = View.VISIBLE
                // Only the first slot is used, so the loader must deliver at least one; indexing
                // an empty list throws here.
                val adSlot = data[0]
                if (adSlot is ExpressAdItem) {
                    val layout = R.layout.activity_native_ad_splash_template
                    // 重要-设置自渲染 xml 对应的 layout
                    adSlot.setLayoutRes(layout)

                    // Inflated with a null parent and attached to fl_ad_container just below; the
                    // slot's layout resource was set to the same template first.
                    val nativeAdView: View =
                        LayoutInflater.from(this@MorePlayLuckyActivity).inflate(layout, null)

                    // Safe calls mean a layout without fl_ad_container leaves the inflated view
                    // unattached instead of crashing.
                    val container = findViewById<FrameLayout>(R.id.fl_ad_container)
                    container?.removeAllViews()
                    container?.addView(nativeAdView)

                    // Collects the views passed to registerViews at the end, which makes them the
                    // ad's interactive views.
                    val viewList = ArrayList<View>()
                    var mediaView = nativeAdView.findViewById<View>(R.id.iv_native_image)
                    viewList.add(adSlot.bindMediaView(mediaView as TTMediaView))
                    // With a title, the title and description get their own TextViews. Without
                    // one, the title view is still registered, the content view is hidden, and the
                    // description text is bound into the title view instead.
                    if (adSlot.hasTitle()) {
                        mediaView = nativeAdView.findViewById<View>(R.id.tv_ad_title)
                        viewList.add(adSlot.bindTitle(mediaView as TextView))
                        mediaView = nativeAdView.findViewById<View>(R.id.tv_ad_content)
                        viewList.add(adSlot.bindDescription(mediaView as TextView))
                    } else {
                        mediaView = nativeAdView.findViewById<View>(R.id.tv_ad_title)
                        viewList.add(mediaView)
                        nativeAdView.findViewById<TextView>(R.id.tv_ad_content).visibility =
                            View.GONE
                        mediaView = nativeAdView.findViewById<View>(R.id.tv_ad_title)
                        adSlot.bindDescription(mediaView as TextView)
                    }
                    val bindViewGroup =
                        nativeAdView.findViewById<ViewGroup>(R.id.fl_native_logo_container)
                    adSlot.bindLogoContainer(bindViewGroup)
                    // CTA视图设置
                    val cta = nativeAdView.findViewById<View>(R.id.tv_native_cta)
                    viewList.add(cta)

                    // 关闭按钮设置
                    val closeButton = nativeAdView.findViewById<ImageView>(R.id.iv_native_close_btn)
                    // Closing clears and hides the outer ll_ad_container, not just
                    // fl_ad_container, so the whole ad block disappears.
                    closeButton.setOnClickListener {
                        findViewById<LinearLayout>(R.id.ll_ad_container).removeAllViews()
                        findViewById<LinearLayout>(R.id.ll_ad_container).visibility = View.GONE
                    }

                    // Must run after all bind calls, since viewList is complete only here; the
                    // cast requires the template's root to be a ViewGroup.
                    adSlot.registerViews(
                        this@MorePlayLuckyActivity,
                        nativeAdView as ViewGroup,
                        viewList
                    )
                } else if (adSlot is NativeAdSlot) {
                    val container = findViewById<LinearLayout>(R.id.ll_ad_container)
                    adSlot.show(container, this@MorePlayLuckyActivity)
                }
            }
        })
    }

    /**
     * Set by a packet tap in onClick and cleared only when onCardOpen reports openRed as false.
     * While set, further packet taps are ignored.
     */
    private var clickLocked = false

    /**
     * Callback from the overlay started with OverlayUtil.show; openRed tells whether a packet is
     * being opened.
     */
    override fun onCardOpen(view: View, openRed: Boolean) {
        handleOpenRedClick(view, openRed)
    }

    /** 处理打开红包逻辑 */
    fun handleOpenRedClick(view: View, openRed: Boolean) {
        if (openRed) {
            UmengEventManager.trackEvent(
                "daily_red_page",
                Pair("click", "open_red")
            )
            // Counts the opening locally before the server replies; refreshProgress later
            // overwrites usedCount with the server's totals. Example: totalStep 5 and usedCount
            // going from 4 to 5 gives 5 % 5 == 0, so the Lottie dialog shows. onClick refuses taps
            // while totalStep is 0, so this modulo is not reached with a zero divisor on that
            // path.
            usedCount++
            if (usedCount % totalStep == 0) {
                // 每完成一轮步数时显示动画弹窗
                val newDialog = LottieRewardDialog(this)
                newDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FPDialog)
                // Not cancelable, so the user cannot skip the animation; its finish reaches
                // onFinished, which starts the rewarded ad.
                newDialog.isCancelable = false
                // commitAllowingStateLoss lets the dialog be added even after state is saved, at
                // the cost of the dialog not being restored.
                supportFragmentManager.beginTransaction()
                    .add(newDialog, "fpLottieDialogFragment")
                    .commitAllowingStateLoss()
            } else {
                showCoinIncomeDialog()
                // dailyMission is non-null here because totalStep only becomes nonzero in
                // refreshProgress, which runs only once both missions exist.
                presenter.obtainCash(dailyMission!!.act_id)
            }
        } else {
            clickLocked = false
        }
    }

    /**
     * Mission with act_type 8, claimed directly through obtainCash on ordinary openings.
     */
    var dailyMission: ActiveMissionDetailResp? = null
    /**
     * Mission with act_type 4, claimed through the rewarded ad; its rule steps make up totalStep.
     */
    var pocketMission: ActiveMissionDetailResp? = null
    /**
     * Sum of pocketMission's rule steps. It stays 0 until missions load, which makes onClick
     * re-request them.
     */
    var totalStep = 0
    /**
     * Sum of both missions' day_limit, compared against usedCount before each tap.
     */
    var dayLimit = 0
    private var usedCount = 0
    /**
     * The packet view last tapped, reused whenever the overlay is re-shown after a claim, failure
     * or dialog close.
     */
    private var clickedView: View? = null
    /**
     * A later mission of the same type overwrites an earlier one, and other act_type values are
     * ignored. Previous missions are kept if a reply omits a type.
     */
    override fun showMissions(resp: List<ActiveMissionDetailResp>) {
        for (mission in resp) {
            when (mission.act_type) {
                8 -> dailyMission = mission
                4 -> pocketMission = mission
            }
        }
        // Progress is computed only when both types are known, because refreshProgress
        // dereferences both with !!.
        if (dailyMission != null && pocketMission != null) {
            refreshProgress()
        }
    }

    /**
     * Errors are ignored here; totalStep stays 0, so the next packet tap asks for the missions
     * again.
     */
    override fun showMissionError() {
    }

    /**
     * double and position pass through obtainCashWithAd and come back to showReward as doubleCount
     * and position. onFinished passes 0, which leads to the first-claim dialogs, and
     * onDoubleReward passes 1, which leads straight to CoinRewardDialog.
     */
    private fun loadRewardAd(mission: ActiveMissionDetailResp, double: Int, position: Int) {
        // The blocking loading dialog is dismissed by the failure, ready and loaded callbacks, but
        // not when the activity is already destroyed.
        val loadingDialog = LoadingProgressDialog()
        loadingDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FPDialog)
        loadingDialog.isCancelable = false
        supportFragmentManager.beginTransaction()
            .add(loadingDialog, "loadingDialogFragment")
            .commitAllowingStateLoss()

        val rewardAdRequest = AdRequest.AdRequestBuilder(this)
            .setScene("step_pock")
            .build()
        AdLoader(this).load("", rewardAdRequest, object : AdListener() {
            // On failure nothing is claimed; the overlay is re-shown in its closed form for
            // clickedView.
            override fun onAdFailed(code: Int, errorMsg: String) {
                // 隐藏 loading 弹窗
                loadingDialog.dismissAllowingStateLoss()
                OverlayUtil.show(
                    this@MorePlayLuckyActivity,
                    clickedView,
                    findViewById(R.id.anim_container),
                    this@MorePlayLuckyActivity,
                    false
                )
                Toast2.makeText(
                    this@MorePlayLuckyActivity,
                    ""
                ).show()
            }

            override fun onAdReady() {
                super.onAdReady()
                // 隐藏 loading 弹窗
                loadingDialog.dismissAllowingStateLoss()
                OverlayUtil.show(
                    this@MorePlayLuckyActivity,
                    clickedView,
                    findViewById(R.id.anim_container),
                    this@MorePlayLuckyActivity,
                    false
                )
                Toast2.makeText(
                    this@MorePlayLuckyActivity,
                    "金币入账超时，请稍后再试"
                ).show()
            }

            override fun onAdShown(ad: AdSlot) {
                super.onAdShown(ad)
                if (ad is RewardAdBinder) {
                    val ecpm = ad.getPreEcpm()?.toFloat()
                    // toString on a missing value yields the text "null", which is why the check
                    // below compares transId with "null" as well as testing for emptiness.
                    val transId:String = ad.rewardItem?.customData?.get("transId").toString()
                    val errorCode = ad.rewardItem?.customData?.get("errorCode").toString()
                    val sourceAdId = ad.config.adSource
                    // Any other value, including "null" when customData lacks the key, is tracked
                    // as an unusual case before the claim is attempted.
                    if(errorCode!="20000"){
                        UmengEventManager.trackEvent("unusal_case",Pair("err_code","ad_sdk_$errorCode"))
                    }
                    // Coins are claimed only when both the ad source id and a transaction id are
                    // present; otherwise the overlay is restored and a toast shown.
                    if(!TextUtils.isEmpty(sourceAdId) && !TextUtils.isEmpty(transId)&&transId!="null"){
                        showCoinIncomeDialog()
                        // ecpm may be null when the slot reports no price.
                        presenter.obtainCashWithAd(mission.act_id,ecpm,
                            sourceAdId,transId,double,position)
                    }else{
                        OverlayUtil.show(
                            this@MorePlayLuckyActivity,
                            clickedView,
                            findViewById(R.id.anim_container),
                            this@MorePlayLuckyActivity,
                            false
                        )
                        Toast2.makeText(
                            this@MorePlayLuckyActivity,
                            ""
                        ).show()
                    }
                }
            }

            override fun onAdsLoaded(data: ArrayList<AdSlot>) {
                // 判断当前activity 是否已销毁。
                if (this@MorePlayLuckyActivity.isDestroyed) {
                    // 缓存广告，下次使用
                    AdLoader.cache("", data)
                    return
                }
                // 隐藏 loading 弹窗
                loadingDialog.dismissAllowingStateLoss()
                val adSlot = data[0]
                if (adSlot is RewardAdBinder) {
                    // Slots of other kinds are not shown, so the loading dialog closes with no ad
                    // and no claim.
                    adSlot.show(this@MorePlayLuckyActivity)
                }
            }
        })
    }

    /**
     * Holds only the most recent dialog; showReward, showRewardError and showCashLimit dismiss
     * this instance.
     */
    var coinIncomeDialog: CoinIncomeLottieDialog? = null
    private fun showCoinIncomeDialog() {
        // Each call replaces the reference, so an earlier dialog still showing is no longer
        // reachable from here.
        coinIncomeDialog = CoinIncomeLottieDialog()
        coinIncomeDialog?.setStyle(DialogFragment.STYLE_NORMAL, R.style.FPDialog)
        coinIncomeDialog?.isCancelable = false
        supportFragmentManager.beginTransaction()
            .add(coinIncomeDialog!!, "coinIncomeLottieDialogFragment")
            .commitAllowingStateLoss()
    }

    @SuppressLint("")
    fun refreshProgress() {
        // Example: day limits 10 and 5 with used counts 3 and 2 give dayLimit 15 and usedCount 5,
        // so the remaining count shown below is 10.
        dayLimit = dailyMission!!.day_limit + pocketMission!!.day_limit
        usedCount = dailyMission!!.used_count + pocketMission!!.used_count
        // Saves the combined used count in ResetConfigStore, outside this activity.
        ResetConfigStore.luckyRedNumber = usedCount
        var task = TaskManager.findTask(8,"")
        if (task != null) {
            // Posts HAVE_FINISHED_DAY_TASK on EventBus only when task 8 exists and TaskManager
            // reports its state as 1.
            if (TaskManager.getTaskState(task) == 1) {
                EventBus.getDefault().post(TaggedMessage("HAVE_FINISHED_DAY_TASK"))
            }
        }
        // Reset before summing so repeated refreshes do not accumulate. Example: rule steps 2 and
        // 3 give totalStep 5.
        totalStep = 0
        for (rule in pocketMission!!.act_group_rule) {
            totalStep = totalStep + rule.step
        }
        findViewById<TextView>(R.id.tv_remain_count).text =
            (dayLimit - usedCount).toString()
    }

    /**
     * Runs in order: dismiss the coin animation, store the server's total coins, broadcast a coin
     * refresh, copy the server's used_count into the matching mission, then recompute progress.
     */
    override fun showReward(
        resp: ObtainCashResp,
        doubleCount: Int,
        position: Int
    ) {
        // 关闭金币入账动画实例
        coinIncomeDialog?.dismissAllowingStateLoss()
        // 更新金币
        UserConfigStore.userCoin = resp.total_coin
        // 通知刷新用户金币数量
        EventBus.getDefault().post(TaggedMessage("refresh_user_coin_count", null))
        // Replies with another act_type update no mission count, but refreshProgress still runs.
        if (resp.act_type == 8) {
            dailyMission!!.used_count = resp.used_count
        } else if (resp.act_type == 4) {
            pocketMission!!.used_count = resp.used_count
        }
        refreshProgress()
        // A doubleCount of 0 marks a first claim, which may be offered a doubled reward; a nonzero
        // count comes from the doubled ad.
        if (doubleCount == 0) {
            // Any act_type other than 8 is treated as the pocket mission.
            val mission = if (resp.act_type == 8) dailyMission!! else pocketMission!!
            val textRate = mission.check_last_rate
            // A check_last_rate of exactly 1f shows the plain CoinRewardDialog with position 0;
            // any other rate offers DoubleRewardDialog, whose choice returns through
            // onDoubleReward or onClosed.
            if (textRate != 1f) {
                val dialog = DoubleRewardDialog(
                    resp,
                    mission,
                    this@MorePlayLuckyActivity
                )
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FPDialog)
                dialog.isCancelable = false
                supportFragmentManager
                    .beginTransaction()
                    .add(dialog, "gainCoinDialogFragment")
                    .commitAllowingStateLoss()
            } else {
                val dialog = CoinRewardDialog(
                    resp,
                    this,
                    0
                )
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FPDialog)
                supportFragmentManager
                    .beginTransaction()
                    .add(dialog, "noDoubleDialogFragment")
                    .commitAllowingStateLoss()
            }
        } else {
            // The doubled claim always ends in the plain dialog, carrying the position that was
            // passed through loadRewardAd.
            val dialog = CoinRewardDialog(
                resp,
                this,
                position
            )
            dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FPDialog)
            supportFragmentManager
                .beginTransaction()
                .add(dialog, "noDoubleDialogFragment")
                .commitAllowingStateLoss()
        }
    }

    /**
     * The claim failed: the animation is closed and the packet overlay restored so the page is
     * usable again.
     */
    override fun showRewardError() {
        Toast2.makeText(this, "")
            .show()
        coinIncomeDialog?.dismissAllowingStateLoss()
        OverlayUtil.show(
            this@MorePlayLuckyActivity,
            clickedView,
            findViewById(R.id.anim_container),
            this,
            false
        )
    }

    /**
     * Same recovery as showRewardError, but without a toast.
     */
    override fun showCashLimit() {
        coinIncomeDialog?.dismissAllowingStateLoss()
        OverlayUtil.show(
            this@MorePlayLuckyActivity,
            clickedView,
            findViewById(R.id.anim_container),
            this,
            false
        )
    }

    /**
     * Fired when a reward dialog is dismissed: restores the overlay for clickedView and, in auto
     * mode, schedules the next tap.
     */
    override fun onCashReceived(resp: ObtainCashResp) {
        UmengEventManager.trackEvent(
            "daily_red_page",
            Pair("click", "close_popup")
        )
        OverlayUtil.show(
            this@MorePlayLuckyActivity,
            clickedView,
            findViewById(R.id.anim_container),
            this,
            false
        )
        if (autoMode) {
            // 使用默认调度器在全局作用域启动协程
            GlobalScope.launch(Dispatchers.Default) {
                // Waits two seconds off the main thread, then switches to Main, because
                // callOnClick touches views.
                delay(2000) // 非阻塞延迟
                // 切换到主线程操作UI
                withContext(Dispatchers.Main) {
                    // Picks one of the nine packet views at random; callOnClick goes through
                    // onClick, so the day limit, mission and lock checks still apply.
                    luckyViews[Random().nextInt(luckyViews.size)].callOnClick()
                }
            }
        }
    }

    /**
     * Closing the double-reward offer follows the same path as onCashReceived: overlay restored,
     * then an automatic tap in auto mode.
     */
    override fun onClosed(
        resp: ObtainCashResp,
        mission: ActiveMissionDetailResp
    ) {
        UmengEventManager.trackEvent(
            "daily_red_page",
            Pair("click", "close_popup")
        )
        OverlayUtil.show(
            this@MorePlayLuckyActivity,
            clickedView,
            findViewById(R.id.anim_container),
            this,
            false
        )
        if (autoMode) {
            // 使用默认调度器在全局作用域启动协程
            GlobalScope.launch(Dispatchers.Default) {
                delay(2000) // 非阻塞延迟
                // 切换到主线程操作UI
                withContext(Dispatchers.Main) {
                    luckyViews[Random().nextInt(luckyViews.size)].callOnClick()
                }
            }
        }
    }

    /**
     * Called when the Lottie animation ends. It claims through the pocket mission's rewarded ad
     * with double 0, so showReward treats the result as a first claim.
     */
    override fun onFinished() {
        loadRewardAd(pocketMission!!,0,0)
    }

    /**
     * Passing double 1 makes showReward go straight to CoinRewardDialog instead of offering
     * another doubling.
     */
    override fun onDoubleReward(
        mission: ActiveMissionDetailResp,
        position: Int
    ) {
        UmengEventManager.trackEvent(
            "daily_red_page",
            Pair("click", "ad_double")
        )
        loadRewardAd(mission,1,position)
    }

    /**
     * Filled in onCreate with the nine packet images; auto mode chooses its taps from this list.
     */
    private val luckyViews: MutableList<View> = ArrayList();
    /**
     * Toggled by iv_auto or tv_auto; it is read only when a reward dialog closes.
     */
    var autoMode = false
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_lucky_1,
            R.id.iv_lucky_2,
            R.id.iv_lucky_3,
            R.id.iv_lucky_4,
            R.id.iv_lucky_5,
            R.id.iv_lucky_6,
            R.id.iv_lucky_7,
            R.id.iv_lucky_8,
            R.id.iv_lucky_9 -> {
                // Taps are refused with a toast once usedCount exceeds dayLimit.
                if (usedCount > dayLimit) {
                    Toast2.makeText(
                        this,
                        "当天最多只能参加" + dayLimit + "哦，请明天再来试试吧"
                    ).show()
                    return
                }
                if (totalStep == 0) {
                    // The missions did not load: ask for them again rather than open a packet.
                    presenter.activateMission("")
                    return
                }
                // The lock keeps a second packet from starting while one overlay is in progress.
                if (clickLocked) return
                clickLocked = true
                // Remembered so later callbacks can re-show the overlay for the same packet.
                clickedView = v
                // true starts the opening overlay, whose outcome returns through onCardOpen.
                OverlayUtil.show(
                    this@MorePlayLuckyActivity,
                    v,
                    findViewById(R.id.anim_container),
                    this,
                    true
                )
            }
            R.id.iv_auto, R.id.tv_auto -> {
                // Switching auto mode on does not tap by itself; the first automatic tap follows
                // the next reward dialog's close.
                if (autoMode) {
                    autoMode = false
                    findViewById<ImageView>(R.id.iv_auto).background =
                        resources.getDrawable(R.drawable.ic_luck_red_stop)
                } else {
                    autoMode = true
                    findViewById<ImageView>(R.id.iv_auto).background =
                        resources.getDrawable(R.drawable.ic_luck_red_start)
                    UmengEventManager.trackEvent(
                        "daily_red_page",
                        Pair("click", "auto")
                    )
                }
            }
            R.id.iv_back -> {
                onBackPressed()
            }
        }
    }

    /**
     * Wires the nine packets, back and auto controls to onClick, then asks the presenter for
     * missions, whose reply arrives in showMissions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_morelucky)
        findViewById<ImageView>(R.id.iv_lucky_1).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lucky_2).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lucky_3).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lucky_4).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lucky_5).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lucky_6).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lucky_7).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lucky_8).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lucky_9).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        // The list order matches the view ids 1 to 9, but auto mode chooses at random, so the
        // order has no effect on which packet is tapped.
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_1))
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_2))
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_3))
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_4))
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_5))
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_6))
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_7))
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_8))
        luckyViews.add(findViewById<ImageView>(R.id.iv_lucky_9))
        findViewById<ImageView>(R.id.iv_auto).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_auto).setOnClickListener(this)

        // Until this reply arrives, totalStep is 0 and packet taps only repeat this request.
        presenter.activateMission("")

        val switch = CloudConfig.nativeShowSwitch
        // The native ad loads only when the cloud switch exists and its daily_red_page value
        // equals "1".
        if (switch != null&& switch.config.daily_red_page=="1") {
            loadNativeAd()
        }

        UmengEventManager.trackCountEvent("daily_red_page","page_show")
        UmengEventManager.trackEvent("daily_red_page",
            Pair("source", "home_page"))
    }
}
