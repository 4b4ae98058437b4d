/*
 * Full-screen popup that displays a coin amount already known to the caller, together with a
 * banner ad; it makes no claim of its own. The caller sets coinCount (and may replace activity)
 * before the popup is created, because onCreate reads coinCount once into tv_money. onCreate then
 * makes clEmpty dismiss the popup, runs loadAd unless the cloud config turns it off, and logs a
 * money_receive event with source "task". loadAd follows the same load, display, then
 * preload-or-cache flow as the claim popup, but puts no close button on the express banner.
 */
package com.privomex.fighter.treasure.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.ExpressAdItem
import app.ad.display.NativeAdSlot
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.umeng.UmengEventManager
import com.bytedance.msdk.api.format.TTMediaView
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.config.CloudConfig
import com.lxj.xpopup.impl.FullScreenPopupView

class CoinShowPopup(context: Activity) : FullScreenPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_coin

        /**
         * Starts as the constructor argument; loadAd uses it to inflate the banner, to check for
         * destruction and to register the ad views.
         */
        var activity: Activity = context
        /**
         * The default 0 is what tv_money shows if the caller never sets a value.
         */
        var coinCount: Int = 0


        /**
         * Public, so it can also be called from outside; each successful express load adds another
         * wrapper view to ad_container.
         */
        fun loadAd() {
            val adContainer = contentView.findViewById<ViewGroup>(R.id.ad_container)
            val adRequest = AdRequest.AdRequestBuilder(activity)
                .setSize(300, 0)
                .setScene("pendent")
                .build()

            AdLoader(App.context).load("", adRequest, object : AdListener() {
                override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                    // 如果 Activity 没有销毁且弹窗没有关闭
                    if (!activity.isDestroyed && !this@CoinShowPopup.isDismiss) {
                        // Only the first ad in the list is displayed; any further ads are neither
                        // shown nor cached on this path.
                        if (ads[0] is ExpressAdItem) {
                            // 获取广告项
                            val ad = ads[0] as ExpressAdItem
                            // 创建广告视图
                            ad.setLayoutRes(R.layout.ad_pendent_banner)
                            // Inflated with no parent, so the banner's size comes from the
                            // FrameLayout wrapper, which fills the width and wraps the height.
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
                            // No close listener is attached here, so the banner stays until the
                            // popup itself closes.
                            adContainer.addView(container)
                            // 获取广告相关视图并注册
                            val adViews = mutableListOf<View>()
                            val videoView = adViewContainer.findViewById<TTMediaView>(R.id.ad_video)
                            adViews.add(ad.bindMediaView(videoView))
                            val descView = adViewContainer.findViewById<TextView>(R.id.tv_ad_content)
                            adViews.add(ad.bindDescription(descView))
                            val titleView = adViewContainer.findViewById<TextView>(R.id.tv_ad_title)
                            adViews.add(ad.bindTitle(titleView))
                            val logoView = adViewContainer.findViewById<ViewGroup>(R.id.express_logo)
                            ad.bindLogoContainer(logoView)
                            adViews.add(adViewContainer.findViewById(R.id.ad_button))
                            // The list holds what the media, description and title bind calls
                            // returned, plus ad_button; the logo container is bound but left out
                            // of the list.
                            ad.registerViews(activity, adViewContainer as ViewGroup, adViews)
                        } else if (ads[0] is NativeAdSlot) {
                            (ads[0] as NativeAdSlot).show(adContainer, activity)
                        }
                        // The preload reuses the same 300-wide "pendent" request and runs only
                        // after a display.
                        AdLoader(App.context).preload("", adRequest)
                    } else {
                        // A destroyed activity or dismissed popup sends the whole list to
                        // AdLoader.cache instead of attaching it.
                        AdLoader.cache("", ads)
                    }
                }

                override fun onAdShown(ad: AdSlot) {
                    adContainer.visibility = View.GONE
                }

                // A load failure is ignored, leaving ad_container empty.
                override fun onAdFailed(code: Int, errorMsg: String) {}
            })
        }


    override fun onCreate() {
        super.onCreate()

        // coinCount is read only here, so changing it after creation does not update the text.
        contentView.findViewById<TextView>(R.id.tv_money).text = coinCount.toString()
        // Tapping clEmpty is the only dismissal this class wires up.
        contentView.findViewById<View>(R.id.clEmpty).setOnClickListener {
            dismiss()
        }
        // A missing config falls back to "1", so the ad loads unless the cloud config explicitly
        // says "0".
        val showPendent = CloudConfig.dialogNative?.config?.show ?: "1"
        if (showPendent != "0") {
            loadAd()
        }

        // Logged on every creation, whether or not an ad loads.
        UmengEventManager.trackEvent("money_receive",Pair("source", "task"))
    }



}
