/*
 * Shows the "more play" page with image buttons for several mini-games and, under cloud-config
 * limits, one in-feed ad in the R.id.y0 container. When the view is created, the click handlers
 * are bound first, then the ad load runs. The ad load checks three gates: the show flag, the delay
 * since install and the display-count cap. It then requests an ad and renders it either as an
 * ExpressAdItem inflated from R.layout.c8 or as a NativeAdSlot that draws itself. onClick opens
 * the matching game activity and logs a "more_play" event, and every onResume logs a page-show
 * event.
 */
package app.mine.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.idiom.IdiomActivity
import com.privomex.fighter.moreplay.MorePlayFlopActivity
import com.privomex.fighter.moreplay.MorePlayLuckyActivity
import com.privomex.fighter.uitls.gone
import app.ui.base.BaseLayoutFragment
import app.ad.display.AdSlot
import app.ad.display.ExpressAdItem
import app.ad.display.NativeAdSlot
import app.ad.callback.AdListener
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.storage2.AppConfigStore
import app.storage2.ResetConfigStore
import app.umeng.UmengEventManager
import kotlin.Pair

class MorePlayFragment : BaseLayoutFragment(), View.OnClickListener {

    override fun onBindLayout(): Int = R.layout.c0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClicks()
        loadInfoFlowAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindClicks() {
        rootView.findViewById<ImageView>(R.id.e0).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.h0).setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.Q).setOnClickListener(this)
        // The R.id.Q image gets its listener and is then hidden, so its onClick branch only runs
        // if something makes it visible again.
        requireView().findViewById<ImageView>(R.id.Q).gone()
    }

    private fun loadInfoFlowAd() {
        val inAppCardConfig = CloudConfig.inAppCardConfig
        val config = inAppCardConfig?.config
        val show = config?.show
        // Only an explicit show value of "0" hides the ad. A missing config or a missing show
        // field lets the load continue.
        val isHidden = config != null && show != null && show == "0"
        if (isHidden) {
            return
        }
        // first is a number of seconds after install, compared in milliseconds. For example, first
        // = 3600 suppresses the ad until 3,600,000 ms after AppConfigStore.installTime.
        val first = config?.first?.toLong() ?: 0L
        val sinceInstall = System.currentTimeMillis() - AppConfigStore.installTime
        if (sinceInstall < first * 1000) return //未到首次展示时间
        val nums = config?.nums
        // A missing nums gives 0, which disables the cap. With nums "3" the ad is skipped only
        // once the "tab_switch_ad" count exceeds 3, so at a count of 4 or more.
        val maxShowNum = if (config != null && nums != null) nums.toInt() else 0
        if (maxShowNum != 0 && ResetConfigStore.getAdShowNumber("tab_switch_ad") > maxShowNum) {
            return
        }

        val adRequest = AdRequest.AdRequestBuilder(activity)
            .setSize(350, 0)
            .setScene("mine")
            .build()
        AdLoader(App.context).load("", adRequest, object : AdListener() {
            override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                // If the host activity is gone when ads arrive, the ads are handed to
                // AdLoader.cache under the same empty placement instead of being rendered.
                val activityGone = activity == null || activity?.isDestroyed == true
                if (activityGone) {
                    AdLoader.cache("", ads)
                    return
                }
                requireView().findViewById<LinearLayout>(R.id.y0).visibility =
                    View.VISIBLE
                // Only the first ad is used, and the list is assumed to hold at least one.
                val ad = ads[0]
                if (ad is ExpressAdItem) {
                    ad.setLayoutRes(R.layout.c8)
                    // The layout is inflated with no parent, so its size comes from the wrapping
                    // FrameLayout: MATCH_PARENT width (-1) and WRAP_CONTENT height (-2).
                    val view: View =
                        LayoutInflater.from(activity)
                            .inflate(
                                R.layout.c8,
                                null
                            )
                    val adFrame = FrameLayout(App.context)
                    adFrame.layoutParams = FrameLayout.LayoutParams(-1, -2)
                    adFrame.addView(view)
                    requireView().findViewById<LinearLayout>(R.id.y0).addView(adFrame)
                    val closeIv = view.findViewById<ImageView>(R.id.e1)
                    // The close button hides the whole y0 container, not just this ad frame.
                    closeIv.setOnClickListener {
                        requireView().findViewById<LinearLayout>(R.id.y0).gone()
                    }
                    // The media, description, title and R.id.a6 views become click targets. The
                    // dislike view is bound separately and kept out of this list.
                    val clickViews = ArrayList<View>()
                    clickViews.add(ad.bindMediaView(view.findViewById(R.id.e2)))
                    clickViews.add(ad.bindDescription(view.findViewById(R.id.k1)))
                    clickViews.add(ad.bindTitle(view.findViewById(R.id.k2)))
                    ad.bindDislike(view.findViewById(R.id.k_))
                    clickViews.add(view.findViewById(R.id.a6))
                    if (activity != null) {
                        // The cast requires the root of R.layout.c8 to be a ViewGroup.
                        ad.registerViews(activity!!, view as ViewGroup, clickViews)
                    }
                } else if (ad is NativeAdSlot) {
                    if (activity != null) {
                        val rootLayout =
                            requireView().findViewById<LinearLayout>(R.id.y0)
                        ad.show(rootLayout, activity!!)
                    }
                }
                // After rendering, a second request with scene "pendent" and width 300 is
                // preloaded. It is not shown here.
                val request = AdRequest.AdRequestBuilder(activity)
                    .setSize(300, 0)
                    .setScene("pendent")
                    .build()
                AdLoader(App.context).preload("", request)
            }

            // On failure nothing changes, so y0 keeps whatever visibility it had.
            override fun onAdFailed(code: Int, errorMsg: String) {}

            override fun onAdShown(ad: AdSlot) {
                requireView().findViewById<LinearLayout>(R.id.y0).visibility = View.GONE
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //翻牌
            R.id.h0 -> {
                startActivity(Intent(activity, MorePlayFlopActivity::class.java))
                UmengEventManager.trackEvent("more_play",Pair("action","flip_card"))
            }
            //抽红包
            R.id.e0 -> {
                startActivity(Intent(activity, MorePlayLuckyActivity::class.java))
                UmengEventManager.trackEvent("more_play",Pair("action","draw_red"))
            }
            //猜成语
            R.id.Q -> {
                startActivity(Intent(activity, IdiomActivity::class.java))
                UmengEventManager.trackEvent("more_play",Pair("action","guess_idiom"))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        UmengEventManager.trackEvent("more_play",Pair("page_show","show"))
    }

}
