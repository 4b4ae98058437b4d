/*
 * Full-screen popup that claims a coin reward and, once the claim succeeds, shows the amount with
 * an ad banner below it. onCreate marks the main screen as having a popup open and calls
 * TaskManager.completeTask. On success it swaps the loading layout for the result layout, wires
 * the close control, may call loadAd and then passes the coin count to the caller's callback. A
 * failed claim dismisses the popup and passes the failure on. On dismiss, a fixed set of coin
 * types posts the "home_video_play" event and clears the popup-showing flag.
 */
package com.privomex.fighter.treasure.ui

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
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.umeng.UmengEventManager
import com.blankj.utilcode.util.ToastUtils
import com.bytedance.msdk.api.format.TTMediaView
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.ui.MainActivity
import com.privomex.fighter.uitls.gone
import com.lxj.xpopup.impl.FullScreenPopupView
import org.greenrobot.eventbus.EventBus

/**
 * coinType picks both the task sent to TaskManager and whether dismissal resumes the home video.
 * params, taskId and source go to completeTask unchanged, and callback receives the outcome only
 * after this popup has handled it.
 */
class CoinRequestPopup(
    private val activity: Activity,
    private val coinType: Int,
    private val params: ObtainCoinParams? = null,
    private val callback: TaskManager.TaskCallback? = null,
    private val taskId: Int? = null,
    private val source: String? = null,
) : FullScreenPopupView(activity) {


    /**
     * Only coin types 14, 19, 3, 2 and 6 post the home video event and clear the flag; for any
     * other type this method leaves the popup-showing flag as onCreate set it.
     */
    override fun onDismiss() {
        super.onDismiss()
        // 这些类型的弹窗关闭时通知首页视频播放
        if (coinType == 14 || coinType == 19 || coinType == 3 || coinType == 2 || coinType == 6) {
            EventBus.getDefault().post(TaggedMessage("home_video_play"))
            MainActivity.setPopupShowing(false)
        }
    }

    /**
     * The layout must contain tv_money, ll_reward_success, ll_reward_loading, bg_close and
     * ad_container, because this class looks all of them up by id.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.easy_ad_pendent
    }

    /**
     * ### 加载并展示广告
     * 该函数通过 `AdLoader` 加载广告，并在广告加载成功后根据广告类型展示广告。
     * 1. **加载广告**：
     *    - 使用 `AdLoader` 加载广告，`AdRequest` 是广告请求的配置。
     *    - 广告加载成功后，会在 `onAdsLoaded` 中处理广告。
     *
     * 2. **展示广告**：
     *    - 该函数支持展示两种类型的广告：`ExpressAdItem` 和 `NativeAdSlot`。
     *    - 根据广告类型，函数会调用适当的展示方法。
     *
     * ### 广告类型处理：
     * 1. **ExpressAdItem**：
     *    - 如果广告类型是 `ExpressAdItem`，会加载自定义的广告布局，并将其添加到视图中。
     *    - 设置广告的关闭按钮，点击后会隐藏广告容器。
     *    - 将广告视图（如媒体、描述、标题等）绑定到布局中，并注册到广告系统。
     *
     * 2. **NativeAdSlot**：
     *    - 如果广告类型是 `NativeAdSlot`，调用 `show()` 方法展示该广告。
     *    - 广告视图将被插入到指定的容器中。
     *
     * ### 其他：
     * - 如果 Activity 已销毁或弹窗已关闭，则将广告缓存起来。
     * - 在广告加载失败时，不做任何处理。
     *
     * @return 无返回值，广告的加载和展示在函数内部处理。
     */
    private fun loadAd() {
        // Looked up before the load starts, so both callbacks below capture the same host view for
        // either ad format.
        val adContainer = contentView.findViewById<ViewGroup>(R.id.ad_container)
        // Asks for a slot 300 wide with height 0 under the scene "pendent"; the same request
        // object is reused for the preload after a display.
        val adRequest = AdRequest.AdRequestBuilder(activity)
            .setSize(300, 0)
            .setScene("pendent")
            .build()

        AdLoader(App.context).load("", adRequest, object : AdListener() {
            override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                // 如果 Activity 没有销毁且弹窗没有关闭
                if (!activity.isDestroyed && !this@CoinRequestPopup.isDismiss) {
                    // Only the first element of the list is displayed; any further ads in it are
                    // neither shown nor cached on this path.
                    if (ads[0] is ExpressAdItem) {
                        // 获取广告项
                        val ad = ads[0] as ExpressAdItem
                        // 创建广告视图
                        ad.setLayoutRes(R.layout.ad_pendent_banner)
                        // Inflated with no parent, so the banner's root takes its size from the
                        // FrameLayout wrapper below, which fills the width and wraps the height.
                        val adViewContainer = LayoutInflater.from(activity)
                            .inflate(R.layout.ad_pendent_banner, null)
                        val container =
                            FrameLayout(App.context).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                            }.also {
                                it.addView(adViewContainer)
                            }
                        adContainer.addView(container)
                        // The close button hides the whole ad_container, not only this banner.
                        adViewContainer.findViewById<ImageView>(R.id.expressive_close_btn)
                            .setOnClickListener {
                                adContainer.gone()
                            }
                        // 获取广告相关视图并注册
                        val adViews = mutableListOf<View>()
                        val videoView = adViewContainer.findViewById<TTMediaView>(R.id.ad_video)
                        adViews.add(ad.bindMediaView(videoView))
                        val descView = adViewContainer.findViewById<TextView>(R.id.tv_ad_content)
                        adViews.add(ad.bindDescription(descView))
                        val titleView = adViewContainer.findViewById<TextView>(R.id.tv_ad_title)
                        adViews.add(ad.bindTitle(titleView))
                        // The logo container is bound but not added to adViews, so it is not among
                        // the views passed to registerViews.
                        val logoView = adViewContainer.findViewById<ViewGroup>(R.id.express_logo)
                        ad.bindLogoContainer(logoView)
                        adViews.add(adViewContainer.findViewById(R.id.ad_button))
                        // Each bind call's return value is what went into adViews, so every bind
                        // has to run before registration; the inflated root is passed as the
                        // container.
                        ad.registerViews(activity, adViewContainer as ViewGroup, adViews)
                    } else if (ads[0] is NativeAdSlot) {
                        (ads[0] as NativeAdSlot).show(adContainer, activity)
                    }
                    // A new ad is preloaded only after a display; the cache branch below does not
                    // preload.
                    AdLoader(App.context).preload("", adRequest)
                } else {
                    // If the activity was destroyed or the popup dismissed while loading, the
                    // whole loaded list goes to AdLoader.cache instead of being attached to a view
                    // that is gone.
                    AdLoader.cache("", ads)
                }
            }

            override fun onAdShown(ad: AdSlot) {
                adContainer.visibility = View.GONE
            }

            // A load failure is ignored, so ad_container stays empty while the reward result is
            // still shown.
            override fun onAdFailed(code: Int, errorMsg: String) {}
        })
    }

    override fun onCreate() {
        super.onCreate()
        // The flag is raised before the claim starts, so it is set even when the claim later
        // fails.
        MainActivity.setPopupShowing(true)
        // In both outcomes this inner callback updates or dismisses the popup first and only then
        // forwards to the caller's callback.
        TaskManager.completeTask(coinType, params, object : TaskManager.TaskCallback {
            override fun onSuccess(coins: Int) {
                // The amount is sent as a string, e.g. a grant of 50 coins is logged as money =
                // "50".
                UmengEventManager.trackEvent("money_receive",Pair("money", coins.toString()))

                contentView.findViewById<TextView>(R.id.tv_money).text = coins.toString()
                contentView.findViewById<View>(R.id.ll_reward_success).visibility =
                    VISIBLE
                contentView.findViewById<View>(R.id.ll_reward_loading).visibility =
                    GONE
                // The close control is wired only on success, so while the claim is loading this
                // class sets no close handler.
                contentView.findViewById<View>(R.id.bg_close)
                    .setOnClickListener {
                        this@CoinRequestPopup.dismiss()
                    }

                // A missing config at any level falls back to "1", so the ad loads unless the
                // cloud config explicitly says "0".
                val showPendent = CloudConfig.dialogNative?.config?.show ?: "1"
                if (showPendent != "0") {
                    loadAd()
                }
                callback?.onSuccess(coins)
            }

            // The popup is dismissed before the caller learns of the failure.
            override fun onFailed() {
                ToastUtils.showShort("")
                this@CoinRequestPopup.dismiss()
                callback?.onFailed()
            }
        }, taskId, source)
    }


}
