/*
 * Shows the result of completing coin task 6 for a new user, in a normal or doubled variant chosen
 * by the constructor flags. onCreate pauses home video, marks a popup as showing on MainActivity
 * and asks TaskManager to complete the task. On success it stores the coin count, and refreshView
 * swaps in the result layout. With isDoubleView, the result offers a double button that opens
 * LoadRewardAdPopup; a granted reward then opens a new instance of this popup with isCoinDouble
 * true and isDoubleView false. Without it, a native ad banner may load. The failure path and the
 * close actions in onClick post "new_user_red_complete" and "home_video_play" and clear
 * MainActivity's popup flag.
 */
package com.privomex.fighter.treasure.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.ExpressAdItem
import app.ad.display.NativeAdSlot
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.storage2.AppConfigStore
import app.umeng.UmengEventManager
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.msdk.api.format.TTMediaView
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.ui.MainActivity
import com.privomex.fighter.uitls.gone
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus

/**
 * isCoinDouble decides whether the task completion asks for doubled coins. isDoubleView decides
 * which result layout is shown and what the main button does.
 */
@SuppressLint("ViewConstructor")
class NewUserObtainPopup(
    private val activity: Activity, private val isCoinDouble: Boolean, private val isDoubleView: Boolean
) : FullScreenPopupView(activity), View.OnClickListener {

    /**
     * Filled by findCachedView; entries are never removed.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * NewUserRedPopup uses the same id to read the coin amount of this task.
     */
    private val taskId = 6

    /**
     * Set in TaskManager's onSuccess before refreshView shows it, so it stays 0 until then.
     */
    private var coinCount = 0

    /**
     * Loads one ad into the adBanner container in scene "pendent". Express items get a template
     * inflated and bound here, while native slots render themselves into the container.
     */
    fun loadBannerAd() {
        val bannerContainer = contentView.findViewById<ViewGroup>(R.id.adBanner)
        val request = AdRequest.AdRequestBuilder(activity)
            .setSize(300, 0)
            .setScene("pendent")
            .build()

        val listener = object : AdListener() {

            override fun onAdShown(ad: AdSlot) {
                bannerContainer.visibility = View.GONE
            }

            override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                // If the activity or this popup is gone when ads arrive, they are cached instead
                // of being added to the container.
                if (activity.isDestroyed || isDismiss) {
                    AdLoader.cache("", ads)
                    return
                }
                bannerContainer.visibility = View.VISIBLE
                ads[0].let { ad ->
                    if (ad is ExpressAdItem) {
                        // The same layout is also inflated below and bound field by field.
                        ad.setLayoutRes(R.layout.item_ad_view_main_dialog)
                        val templateView =
                            LayoutInflater.from(activity).inflate(R.layout.item_ad_view_main_dialog, null)
                        val adContainer = FrameLayout(App.context).apply {
                            layoutParams =
                                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            addView(templateView)
                        }
                        bannerContainer.addView(adContainer)
                        templateView.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                            bannerContainer.gone()
                        }
                        // These views become the ad's click areas. The logo container is bound but
                        // kept out of this list.
                        val clickViewList: MutableList<View> = ArrayList()
                        templateView.findViewById<TTMediaView>(R.id.tt_img_video_iv).apply {
                            clickViewList.add(ad.bindMediaView(this))
                        }
                        templateView.findViewById<TextView>(R.id.tv_ad_content).apply {
                            clickViewList.add(ad.bindDescription(this))
                        }
                        templateView.findViewById<TextView>(R.id.tv_ad_title).apply {
                            clickViewList.add(ad.bindTitle(this))
                        }
                        ad.bindLogoContainer(templateView.findViewById(R.id.ttad_close_layout))
                        templateView.findViewById<View>(R.id.tt_download_btn_rl).apply {
                            clickViewList.add(this)
                        }
                        // The template's root view is cast to ViewGroup, so the layout root has to
                        // be one.
                        ad.registerViews(activity, templateView as ViewGroup, clickViewList)

                    } else if (ad is NativeAdSlot) {
                        ad.show(bannerContainer, activity)
                    }
                }

                // After the ad is placed, another load with the same request is preloaded.
                AdLoader(App.context).preload("", request)
            }

            override fun onAdFailed(code: Int, msg: String) {
            }
        }

        AdLoader(App.context).load("", request, listener)
    }

    /**
     * The reward opens a fresh popup with isCoinDouble true and isDoubleView false. That second
     * completion asks for double coins, and its result offers no further doubling.
     */
    fun showRewardAdPopup() {
        val rewardAdPop = LoadRewardAdPopup(activity, "", "new_user_red", object : LoadRewardAdPopup.RewardCallback {
            override fun onRewardEarned(adId: String, price: Double, transId: String?) {
                showDoubleObtainPopup()
            }
        })
        XPopup.Builder(activity).hasShadowBg(true).asCustom(rewardAdPop).show()
    }

    fun showDoubleObtainPopup() {
        XPopup.Builder(activity).hasShadowBg(true).asCustom(NewUserObtainPopup(activity, true, false)).show()
    }

    /**
     * Called from onSuccess once coinCount is set. It records in AppConfigStore that the reward
     * was taken, then switches from layoutFirst to layoutObtain.
     */
    fun refreshView() {
        AppConfigStore.isGetNewUserRedPocket = true
        contentView.findViewById<View>(R.id.layoutObtain).visibility = View.VISIBLE
        contentView.findViewById<View>(R.id.layoutFirst).visibility = View.GONE
        contentView.findViewById<TextView>(R.id.tvObtainPrice).text = coinCount.toString()
        val btnDoubleObtain = contentView.findViewById<View>(R.id.btnDoubleObtain)
        // This popup handles the click; onClick branches on isDoubleView.
        btnDoubleObtain.setOnClickListener(this)
        if (isDoubleView) {
            // R1 must exist in the layout, or the !! throws.
            findCachedView(R.id.R1)!!.setBackgroundResource(R.drawable.new_user_red_title_double)
            UmengEventManager.trackEvent("newuser_red", "page_show" to "show_double")
            btnDoubleObtain.setBackgroundResource(R.drawable.xpop_btn_bg_1_maincolor)
            contentView.findViewById<TextView>(R.id.tvDoubleObtainCoin).text = "$coinCount"
            contentView.findViewById<View>(R.id.btnClose).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.imgAnimation).apply {
                visibility = View.VISIBLE
                setOnClickListener(this@NewUserObtainPopup)
            }
            contentView.findViewById<LottieAnimationView>(R.id.vLotAnimationView).apply {
                visibility = View.VISIBLE
                // A count of -1 makes the Lottie animation repeat forever.
                repeatCount = -1
                playAnimation()
            }

        } else {
            findCachedView(R.id.R1)!!.setBackgroundResource(R.drawable.new_user_red_title_success)
            val config = CloudConfig.dialogNative?.config
            // The banner loads unless the cloud config's show value is exactly "0". A missing
            // config or value counts as "1".
            if ((config?.show ?: "1") != "0") {
                loadBannerAd()
            }
        }
    }

    // looks a view up once and keeps it by id
    private fun findCachedView(id: Int): View? {
        // The first call with an id finds the view and stores it, and later calls return the
        // stored view. A null result is not stored, so that lookup repeats on every call.
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // dismiss runs before either branch, so this popup closes whether or not the ad popup
            // opens.
            R.id.btnDoubleObtain -> {
                dismiss()
                if (isDoubleView) {
                    showRewardAdPopup()
                    UmengEventManager.trackEvent("newuser_red", "action" to "open_double")
                } else {
                    EventBus.getDefault().post(TaggedMessage("new_user_red_complete"))
                    EventBus.getDefault().post(TaggedMessage("home_video_play"))
                    MainActivity.setPopupShowing(false)
                }
            }

            // imgAnimation only gets this listener in the double view.
            R.id.imgAnimation -> {
                UmengEventManager.trackEvent("newuser_red", "action" to "close_double")
                dismiss()
                EventBus.getDefault().post(TaggedMessage("new_user_red_complete"))
                EventBus.getDefault().post(TaggedMessage("home_video_play"))
                MainActivity.setPopupShowing(false)
            }

            else -> {
                // no-op
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Home video stays paused while this popup is up; the closing paths post play again.
        EventBus.getDefault().post(TaggedMessage("home_video_pause"))
        MainActivity.setPopupShowing(true)
        val callback = object : TaskManager.TaskCallback {
            override fun onSuccess(count: Int) {
                UmengEventManager.trackEvent("newuser_red", "money" to count.toString())
                coinCount = count
                refreshView()
            }

            // Failure closes the popup and releases the same state as the close buttons.
            override fun onFailed() {
                ToastUtils.showShort("")
                dismiss()
                EventBus.getDefault().post(TaggedMessage("new_user_red_complete"))
                EventBus.getDefault().post(TaggedMessage("home_video_play"))
                MainActivity.setPopupShowing(false)
            }
        }
        // Params are null unless doubling. The double path passes ObtainCoinParams with the flag
        // set for the same task.
        val params =
            if (isCoinDouble) ObtainCoinParams(taskId, null, null, null, true)
            else null
        TaskManager.completeTask(taskId, params, callback)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_new_user_red_obtain
    }

}
