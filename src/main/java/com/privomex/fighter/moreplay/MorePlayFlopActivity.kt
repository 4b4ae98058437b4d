/*
 * Runs a daily card-flip reward screen where tapping one of six cards opens an overlay, and an
 * opened card either claims coins directly or, on every totalSteps-th open, plays an animation
 * followed by a rewarded video. The presenter fills dailyMission and pocketMission through
 * showMissions, and updateProgress derives dayLimit, usedCount and totalSteps from them. Card taps
 * are refused while totalSteps is 0, which it stays until both missions have arrived. Dialog
 * callbacks feed back into the activity: onFinished starts the rewarded ad for pocketMission,
 * onDoubleReward replays it with doubleCode 1, and onClosed or onCashReceived bring the overlay
 * back. A native ad loads at start only when cloud config enables it.
 */
package com.privomex.fighter.moreplay

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bytedance.msdk.api.format.TTMediaView
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.bean.config.NativeShowSwitch
import com.privomex.fighter.moreplay.bean.ActiveMissionDetailResp
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import app.ui.mvp.base.BaseActivity
import app.ui.base.BaseView
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.ExpressAdItem
import app.ad.display.NativeAdSlot
import app.ad.display.RewardAdBinder
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.model.TaggedMessage
import app.storage2.ResetConfigStore
import app.storage2.UserConfigStore
import app.reward.RewardPresenter
import app.reward.RewardView
import app.dialog.reward.AnimationFinishListener
import app.dialog.reward.CashCallback
import app.game.main.reward.dialog.CoinIncomeLottieDialog
import app.dialog.reward.CoinRewardDialog
import app.dialog.reward.DoubleCallback
import app.dialog.reward.DoubleRewardDialog
import app.dialog.reward.LoadingProgressDialog
import app.dialog.reward.LottieRewardDialog
import app.coin.task.TaskManager
import app.umeng.UmengEventManager
import app.game.main.reward.overlay.OverlayHost
import app.game.main.reward.overlay.OverlayUtil
import ui.toast.Toast2
import org.greenrobot.eventbus.EventBus

/**
 * Acts as the view for RewardPresenter and as the callback target for the overlay, the coin
 * dialogs and the animation dialog, so every step of the flip flow comes back into this one
 * activity.
 */
class MorePlayFlopActivity : BaseActivity<RewardView, RewardPresenter>(), View.OnClickListener,
    RewardView, OverlayHost, CashCallback, DoubleCallback, AnimationFinishListener {
    
    /**
     * Sum of both missions' day_limit, set in updateProgress and checked in onClick before a card
     * may open.
     */
    private var dayLimit: Int = 0
    /**
     * Sum of step values in dailyMission's act_group_rule. With steps 2 and 3 it is 5, so free
     * opens 5, 10 and 15 take the animation path. A value of 0 means the missions have not loaded.
     */
    private var totalSteps: Int = 0
    /**
     * Mission with act_type 11, set in showMissions; later code dereferences it with !!, so it
     * must be set before a card opens.
     */
    private var dailyMission: ActiveMissionDetailResp? = null
    /**
     * Mission with act_type 4, set in showMissions; the rewarded ad after the animation is claimed
     * against it.
     */
    private var pocketMission: ActiveMissionDetailResp? = null
    /**
     * Blocks a second tap while an overlay is in progress: set in onClick and cleared in
     * onCardOpen when the open is not free.
     */
    private var clicking: Boolean = false
    /**
     * Combined used count, reloaded from both missions in updateProgress and raised locally on
     * each free open.
     */
    private var usedCount: Int = 0
    /**
     * Card tapped last; every later OverlayUtil.show call reuses it.
     */
    private var clickedView: View? = null
    /**
     * Dismissed when a reward, a cash limit or a reward error comes back from the presenter.
     */
    private var coinIncomeDialog: CoinIncomeLottieDialog? = null

    // Views already looked up by id
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * The presenter reports back through the RewardView methods below, such as showMissions and
     * showReward.
     */
    override fun createPresenter(view: BaseView?) = RewardPresenter(this)

    private fun loadNativeAd() {
        val adRequest = AdRequest.AdRequestBuilder(this).apply {
            // Width is 360 minus 10 on each side, so 340; height is passed as 0.
            setSize(360 - (10 * 2), 0)
            setScene("step_native")
        }.build()
        AdLoader(App.context).load(
            "", adRequest, object : AdListener() {
                override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                    // When the activity is gone, the ads go back to AdLoader's cache instead of
                    // being bound to dead views.
                    if (isDestroyed) {
                        AdLoader.cache("", ads)
                        return
                    }
                    (findCachedView(R.id.ll_native_ad) as LinearLayout).visibility = View.VISIBLE
                    // Only the first ad is used, so an empty list would throw
                    // IndexOutOfBoundsException.
                    ads[0].let { ad ->
                        if (ad is ExpressAdItem) {
                            ad.setLayoutRes(R.layout.native_ad_express_feed_ver)
                            // Inflated with a null parent because it is added to fl_native_ad by
                            // hand just below.
                            val view =
                                LayoutInflater.from(this@MorePlayFlopActivity)
                                    .inflate(R.layout.native_ad_express_feed_ver, null)
                            (findCachedView(R.id.fl_native_ad) as FrameLayout?)?.removeAllViews()
                            (findCachedView(R.id.fl_native_ad) as FrameLayout?)?.addView(view)
                            // Views gathered here are handed to registerViews as the ad's
                            // clickable area.
                            val clickables = mutableListOf<View>()
                            val mediaView: TTMediaView = view.findViewById(R.id.video_view)
                            clickables.add(ad.bindMediaView(mediaView))
                            if (ad.hasTitle()) {
                                clickables.add(ad.bindTitle(view.findViewById(R.id.tv_ad_title)))
                                clickables.add(ad.bindDescription(view.findViewById(R.id.tv_ad_content)))
                            } else {
                                val titleTv = view.findViewById<TextView>(R.id.tv_ad_title)
                                clickables.add(titleTv)
                                view.findViewById<TextView>(R.id.tv_ad_content).visibility = View.GONE
                                ad.bindDescription(titleTv)
                            }
                            ad.bindLogoContainer(view.findViewById(R.id.ad_logo))
                            clickables.add(view.findViewById(R.id.bottom_custom_container))
                            // The close button empties and hides the outer container, not just the
                            // inflated ad.
                            view.findViewById<ImageView>(R.id.ad_close_iv).setOnClickListener {
                                (findCachedView(R.id.ll_native_ad) as LinearLayout).removeAllViews()
                                (findCachedView(R.id.ll_native_ad) as LinearLayout).visibility = View.GONE
                            }
                            // Called after the media view, texts and logo are bound, so that every
                            // clickable view is already in the list.
                            ad.registerViews(
                                this@MorePlayFlopActivity,
                                view as ViewGroup,
                                clickables
                            )
                        } else if (ad is NativeAdSlot) {
                            // Non-express native ads render themselves into the outer container.
                            ad.show(
                                findCachedView(R.id.ll_native_ad) as LinearLayout,
                                this@MorePlayFlopActivity
                            )
                        }
                    }
                }

                override fun onAdLoaded(ad: AdSlot) {
                }

                override fun onAdReady() {
                }

                override fun onAdFailed(errorCode: Int, errorMsg: String) {
                }

                override fun onAdCompleted(ad: AdSlot) {
                    // Once an ad completes, another is preloaded with the same 340 width.
                    val nextReq = AdRequest.AdRequestBuilder(this@MorePlayFlopActivity).apply {
                        setSize(360 - (10 * 2), 0)
                        setScene("")
                    }.build()
                    AdLoader(App.context).preload("", nextReq)
                }

                override fun onAdShown(ad: AdSlot) {
                    (findCachedView(R.id.ll_native_ad) as LinearLayout).visibility = View.GONE
                }

                override fun onAdSkipped() {
                }
            }
        )
    }


    /**
     * Callback from the overlay. A free open counts towards totalSteps; any other outcome only
     * releases the tap lock.
     */
    override fun onCardOpen(view: View, free: Boolean) {
        if (free) {
            UmengEventManager.trackEvent("daily_card_page", "click" to "open_card")
            "currentTime-add->${++usedCount}"
            "currentTime-index->${usedCount % totalSteps}"
            // usedCount is raised by the ++ inside the string template just above, so this test
            // sees the new count; totalSteps must be nonzero here or the modulo throws
            // ArithmeticException.
            if (usedCount % totalSteps == 0) {
                // Every totalSteps-th open shows the non-cancelable animation dialog, whose
                // onFinished starts the rewarded ad.
                LottieRewardDialog(this@MorePlayFlopActivity).let {
                    it.setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentFrameWindowStyle)
                    it.isCancelable = false
                    supportFragmentManager.beginTransaction()
                        .add(it, "fpLottieDialogFragment").commitAllowingStateLoss()
                }
            } else {
                // Other opens claim coins for dailyMission directly, without an ad.
                presenter.obtainCash(dailyMission!!.act_id)
            }
        } else {
            clicking = false
        }
    }


    /**
     * Loads and plays a rewarded ad, then claims coins for mission; doubleCode and index are
     * passed through to obtainCashWithAd and return in showReward.
     */
    private fun showRewardAd(mission: ActiveMissionDetailResp, doubleCode: Int, index: Int) {
        // Non-cancelable spinner covering the load; it is dismissed on load, on failure and in
        // onAdReady.
        val loadingDialog = LoadingProgressDialog()
        loadingDialog.setStyle(DialogFragment.STYLE_NORMAL,
            R.style.transparentFrameWindowStyle)
        loadingDialog.isCancelable = false
        supportFragmentManager
            .beginTransaction()
            .add(loadingDialog, "loadingDialogFragment")
            .commitAllowingStateLoss()
        val request = AdRequest.AdRequestBuilder(this@MorePlayFlopActivity)
            .setScene("step_pock").build()
        AdLoader(App.context).load("", request, object : AdListener() {
            override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                if (isDestroyed) {
                    AdLoader.cache("", ads)
                    return
                }

                loadingDialog.dismissAllowingStateLoss()
                // Only the first ad is shown, and only when it is a RewardAdBinder.
                ads[0].let { ad ->
                    "onAdLoaded->${ad}"
                    if (ad is RewardAdBinder) {
                        ad.show(this@MorePlayFlopActivity)
                    }
                }
            }

            override fun onAdFailed(errorCode: Int, errorMsg: String) {
                loadingDialog.dismissAllowingStateLoss()
                // On failure the flop-reward overlay is shown again with false as its last
                // argument, and a toast follows.
                OverlayUtil.show(
                    this@MorePlayFlopActivity,
                    clickedView,
                    findCachedView(R.id.layout_flop_reward),
                    this@MorePlayFlopActivity, false
                )
                Toast2.makeText(this@MorePlayFlopActivity, "").show()
            }

            override fun onAdShown(ad: AdSlot) {
                super.onAdShown(ad)
                if (ad is RewardAdBinder) {
                    val ecpm = ad.getPreEcpm()?.toFloat()
                    // toString on a missing value gives the text "null", which is why the check
                    // below tests for it as well as for empty.
                    val transId = ad.rewardItem?.customData?.get("transId").toString()
                    val errorCode = ad.rewardItem?.customData?.get("errorCode").toString()
                    val errorMsg = ad.rewardItem?.customData?.get("errorMsg").toString()

                    val sdkUnitId = ad.config.id
                    "广告SDK-error code->${errorCode}"
                    // Any error code other than this one is logged as an unusual_case event; the
                    // flow goes on either way.
                    if (errorCode != "20000") {
                        UmengEventManager.trackEvent(
                            "unusal_case", "err_code" to "ad_sdk_$errorCode"
                        )
                    }
                    "广告SDK-error msg->${errorMsg}"
                    "$ecpm"
                    "广告SDK-transId->$transId"

                    // With no unit id or transaction id, no claim is sent: the overlay returns and
                    // a toast is shown.
                    if (sdkUnitId.isNullOrEmpty() || transId.isEmpty() || transId == "null")  {
                        OverlayUtil.show(
                            this@MorePlayFlopActivity,
                            clickedView,
                            findCachedView(R.id.layout_flop_reward),
                            this@MorePlayFlopActivity, false
                        )
                        Toast2.makeText(this@MorePlayFlopActivity, "").show()
                        return
                    }
                    // The coin-income dialog stays up until showReward, showCashLimit or
                    // showRewardError dismisses it.
                    showCoinIncomeDialog()
                    presenter.obtainCashWithAd(mission.act_id, ecpm, sdkUnitId, transId, doubleCode, index)
                }
            }

            override fun onAdClicked(ad: AdSlot) {
                super.onAdClicked(ad)
            }

            override fun onAdReady() {
                super.onAdReady()
                // Here onAdReady is treated as a timeout: the spinner closes, the overlay returns
                // and a timeout toast is shown.
                loadingDialog.dismissAllowingStateLoss()
                OverlayUtil.show(
                    this@MorePlayFlopActivity,
                    clickedView,
                    findCachedView(R.id.layout_flop_reward),
                    this@MorePlayFlopActivity, false
                )
                Toast2.makeText(
                    this@MorePlayFlopActivity,
                    "金币入账超时，请稍后再试"
                ).show()
            }
        })
    }

    private fun showCoinIncomeDialog() {
        // Kept in the field so the presenter callbacks can dismiss it later.
        coinIncomeDialog = CoinIncomeLottieDialog().apply {
            setStyle(
                DialogFragment.STYLE_NORMAL,
                R.style.transparentFrameWindowStyle
            )
            isCancelable = false
        }.also {
            supportFragmentManager
                .beginTransaction()
                .add(it, "coinIncomeLottieDialogFragment")
                .commitAllowingStateLoss()
        }
    }

    @SuppressLint("")
    private fun updateProgress() {
        // Both missions must be non-null, as showMissions ensures before calling this. With day
        // limits 5 and 3 and used counts 2 and 1, dayLimit is 8 and usedCount is 3.
        dayLimit = dailyMission!!.day_limit + pocketMission!!.day_limit
        usedCount = dailyMission!!.used_count + pocketMission!!.used_count
        // The combined count is also stored in ResetConfigStore.flopNumber.
        ResetConfigStore.flopNumber = usedCount
        val dailyTask: TaskBean? = TaskManager.findTask(11, "")
        // If task 11 reports state 1, a HAVE_FINISHED_DAY_TASK message is posted on EventBus.
        if (dailyTask != null && TaskManager.getTaskState(dailyTask) == 1) {
            EventBus.getDefault().post(TaggedMessage("HAVE_FINISHED_DAY_TASK"))
        }
        // Reset before summing, so repeated calls do not add the steps on top of the last total.
        totalSteps = 0

        dailyMission!!.act_group_rule.forEach {
            totalSteps += it.step
        }

        // With the numbers above, 8 - 3 shows 5 remaining.
        val remainedCount = dayLimit - usedCount
        (findCachedView(R.id.tv_remain_count) as TextView).text = "${remainedCount}"

    }

    override fun showMissions(resp: List<ActiveMissionDetailResp>) {
        // A later entry of the same act_type replaces an earlier one; other types are ignored.
        resp.forEach {
            if (it.act_type == 11) dailyMission = it
            else if (it.act_type == 4) pocketMission = it
        }
        // updateProgress dereferences both missions, so it runs only once both types have arrived.
        if (dailyMission != null && pocketMission != null) {
            updateProgress()
        }
    }


    /**
     * The reward layout is hidden and the cash-limit layout is shown through the overlay instead.
     */
    override fun showCashLimit() {
        coinIncomeDialog?.dismissAllowingStateLoss()
        findCachedView(R.id.layout_flop_reward)?.visibility = View.GONE
        OverlayUtil.show(
            this,
            clickedView,
            findCachedView(R.id.layout_cash_limit),
            this@MorePlayFlopActivity, false
        )
    }

    override fun showMissionError() {
    }

    override fun showRewardError() {
        OverlayUtil.show(
            this@MorePlayFlopActivity,
            clickedView,
            findCachedView(R.id.layout_flop_reward),
            this@MorePlayFlopActivity, false
        )
        Toast2.makeText(this@MorePlayFlopActivity, "").show()
        coinIncomeDialog?.dismissAllowingStateLoss()
    }

    /**
     * Handles a successful claim: stores the new coin total, posts a refresh event, updates the
     * matching mission's used_count and recomputes progress before choosing a dialog.
     */
    override fun showReward(resp: ObtainCashResp, doubleCode: Int, index: Int) {
        coinIncomeDialog?.dismissAllowingStateLoss()
        UserConfigStore.userCoin = resp.total_coin
        EventBus.getDefault().post(TaggedMessage("refresh_user_coin_count", null))

        // Only the mission matching resp.act_type is updated; a reply of another type leaves both
        // unchanged.
        if (resp.act_type == 11) dailyMission!!.used_count =
            resp.used_count else if (resp.act_type == 4) pocketMission!!.used_count =
            resp.used_count
        updateProgress()


        // doubleCode 0 is the first claim, started from onFinished; any other code, such as the 1
        // sent by onDoubleReward, goes straight to the plain dialog with its index.
        if (doubleCode == 0) {
            val mission = if (resp.act_type == 11) dailyMission!! else pocketMission!!
            // A check_last_rate other than 1 offers the double-reward dialog, whose onDoubleReward
            // plays another ad; exactly 1 shows the plain coin dialog with index 0.
            if (mission.check_last_rate != 1F) {
                DoubleRewardDialog(resp, mission, this).let {
                    it.setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentFrameWindowStyle)
                    it.isCancelable = false
                    supportFragmentManager.beginTransaction()
                        .add(it, "gainCoinDialogFragment").commitAllowingStateLoss()
                }
            } else {
                CoinRewardDialog(resp, this, 0).let {
                    it.setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentFrameWindowStyle)
                    supportFragmentManager.beginTransaction().add(it, "noDoubleDialogFragment")
                        .commitAllowingStateLoss()
                }
            }
        } else {
            CoinRewardDialog(resp, this, index).let {
                it.setStyle(DialogFragment.STYLE_NORMAL, R.style.transparentFrameWindowStyle)
                supportFragmentManager.beginTransaction().add(it, "noDoubleDialogFragment")
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * After the plain coin dialog closes, the flop-reward overlay is shown again with false as its
     * last argument.
     */
    override fun onCashReceived(resp: ObtainCashResp) {
        UmengEventManager.trackEvent("daily_card_page", "click" to "close_popup")
        OverlayUtil.show(
            this,
            clickedView,
            findCachedView(R.id.layout_flop_reward),
            this@MorePlayFlopActivity, false
        )
    }

    /**
     * Plays a second rewarded ad for the same mission with doubleCode 1, so showReward then skips
     * the double offer.
     */
    override fun onDoubleReward(mission: ActiveMissionDetailResp, index: Int) {
        UmengEventManager.trackEvent("daily_card_page", "click" to "ad_double")
        showRewardAd(mission, 1, index)
    }

    /**
     * Closing the double-reward dialog without doubling shows the overlay the same way as
     * onCashReceived.
     */
    override fun onClosed(resp: ObtainCashResp, mission: ActiveMissionDetailResp) {
        UmengEventManager.trackEvent("daily_card_page", "click" to "close_popup")
        OverlayUtil.show(
            this,
            clickedView,
            findCachedView(R.id.layout_flop_reward),
            this@MorePlayFlopActivity, false
        )
    }

    /**
     * Runs after the animation dialog from onCardOpen finishes, claiming for pocketMission with
     * doubleCode 0 and index 0.
     */
    override fun onFinished() {
        showRewardAd(pocketMission!!, 0, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> this.onBackPressed()
            // The six card views share one path; the guards run in order: over the limit, missions
            // not loaded, tap already in progress.
            R.id.iv_card_1, R.id.iv_card_2, R.id.iv_card_3,
            R.id.iv_card_4, R.id.iv_card_5, R.id.iv_card_6 -> {
                "currentTime->$usedCount"
                // The tap is refused only when usedCount is strictly greater than dayLimit.
                if (usedCount > dayLimit) {
                    Toast2.makeText(this@MorePlayFlopActivity, "当天最多只能参加${dayLimit}哦，请明天再来试试吧").show()
                    return
                } else if (totalSteps == 0) {
                    // The missions did not load: ask for them again rather than open a card.
                    presenter.activateMission("")
                    return
                } else if (clicking) {
                    return
                }
                clicking = true
                this.clickedView = v
                // The overlay opens over the tapped card with true as its last argument; the later
                // calls in this class pass false.
                OverlayUtil.show(
                    this@MorePlayFlopActivity,
                    v,
                    findCachedView(R.id.layout_flop_reward),
                    this@MorePlayFlopActivity,
                    true
                )

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_play_flop)
        (findCachedView(R.id.iv_card_1) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_card_2) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_card_3) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_card_4) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_card_5) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_card_6) as ImageView).setOnClickListener(this)
        (findCachedView(R.id.iv_back) as ImageView).setOnClickListener(this)
        UmengEventManager.trackCountEvent("daily_card_page", "page_show")
        UmengEventManager.trackEvent("daily_card_page", "source" to "home_page")
        // The native ad loads only when the cloud config exists and its daily_card_page value is
        // "1".
        val nativeConfig: NativeShowSwitch? = CloudConfig.nativeShowSwitch
        if (nativeConfig != null && nativeConfig.config.daily_card_page == "1") {
            loadNativeAd()
        }
        // Requests the missions; the reply arrives in showMissions, and until then totalSteps
        // stays 0 and card taps re-request instead.
        presenter.activateMission("")

    }

    /**
     * Memoises findViewById by id in viewCache; only non-null results are stored, so a missing id
     * is looked up again on each call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


}
