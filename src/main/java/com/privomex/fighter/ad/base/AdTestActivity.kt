/*
 * Requests a single ad through GroMoreAdLoader when a button is clicked and shows the first
 * result, either in this activity's layout or full screen. Clicks arrive at onClick, which picks
 * one load method by view id. Each load method builds an AdSlot and an AdRequest and passes a
 * callback to the loader. Every callback shows the result code and message as a toast, stops when
 * the list is null or empty, then casts the first item and displays it. Views are looked up
 * through findCachedView, which works only after onCreate has set the content view.
 */
package com.privomex.fighter.ad.base

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import ad.gromore.loader.AdRequest
import ad.gromore.loader.GroMoreAdLoader
import ad.placement.AdSlot
import app.ad.display.ContainerAdSlot
import app.ad.display.CountdownAd
import app.ad.display.DrawAdSlot
import app.ad.display.FullScreenAd
import app.ad.display.DrawAdBinder
import app.ad.display.ExpressAdItem
import app.ad.display.RewardAdBinder
import ui.toast.Toast2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Implementing View.OnClickListener lets the buttons route clicks to onClick, and the
 * CoroutineScope members are delegated to a MainScope instance.
 */
class AdTestActivity: Activity(), View.OnClickListener, CoroutineScope by MainScope() {

    /**
     * Maps a view id to the View found for it. Only non-null lookups are stored, so an id that is
     * not in the layout is searched again on every call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private val logTag = "gmAdLog"

    /**
     * Requests through loadBannerAd with orientation 1. A result is drawn only when the first item
     * is a ContainerAdSlot, which is shown inside the layout_express frame; any other type is
     * ignored after the toast.
     */
    private fun loadExpressAd() {

        val slot = AdSlot("test_native",3000, 1,"gm","YOUR_AD_UNIT_ID_1","50008",1,1,1,1)
        GroMoreAdLoader(this).loadBannerAd(slot, AdRequest.AdRequestBuilder(this)
            .setOrientation(1)
            .build(), null, callback = { list, code, msg->
                Toast2.makeText(App.context,"$code $msg").show()
                if (list == null || list.isEmpty()) return@loadBannerAd
                val adSlot = list[0]
                if (adSlot is ContainerAdSlot) {
                    // The cast requires layout_express to exist in activity_test and to be a
                    // FrameLayout; a null lookup fails the cast.
                    val frame = (findCachedView(R.id.layout_express) as FrameLayout)
                    (adSlot as ContainerAdSlot).show(frame, this)
                }
            })
    }

    /**
     * Handles two result shapes. A DrawAdSlot renders itself into root. A DrawAdBinder has the
     * view_ad_native_8 layout filled element by element.
     */
    private fun loadDrawAd() {

        val slot = AdSlot("ad_draw",3000, 1,"gm","YOUR_AD_UNIT_ID_2","50005",1,1,1,1)
        GroMoreAdLoader(this).loadDrawAd(slot, AdRequest.AdRequestBuilder(this)
            .setOrientation(1)
            .build(), null, callback = { list, code, msg->
            Toast2.makeText(App.context,"$code $msg").show()
            if (list == null || list.isEmpty()) return@loadDrawAd
            val adSlot = list[0]
            if(adSlot is DrawAdSlot) {
                (findCachedView(R.id.root) as LinearLayout).removeAllViews()
                // Clearing root first keeps only one ad in root, so repeated clicks do not stack
                // ads.
                adSlot.show(findCachedView(R.id.root) as LinearLayout, this)
            } else if (adSlot is DrawAdBinder) {
                // Inflating with a null parent means the layout's root attributes are not resolved
                // against root until addView.
                val view = LayoutInflater.from(this).inflate(R.layout.view_ad_native_8, null)
                (adSlot).createBinderBuilder(R.layout.view_ad_native_8)

                (findCachedView(R.id.root) as LinearLayout).removeAllViews()
                (findCachedView(R.id.root) as LinearLayout).addView(view)
                // Each bind call gives the binder the matching child of the inflated view. A
                // missing id passes null to the binder.
                adSlot.bindIcon(view.findViewById(R.id.iv_ad_icon))
                adSlot.bindMediaView(view.findViewById(R.id.iv_ad_big))
                adSlot.bindCallToAction(view.findViewById(R.id.tv_native_ensure))
                adSlot.bindTitle(view.findViewById(R.id.tv_ad_title))
                adSlot.bindDescription(view.findViewById(R.id.tv_ad_content))
                adSlot.bindLogo(view.findViewById(R.id.flAd))
                // Only the icon, title, content and call-to-action views go into the list for
                // bindViews. The media view and logo are bound above but left out of it.
                val list = mutableListOf<View>()
                list.add(view.findViewById(R.id.iv_ad_icon))
                list.add(view.findViewById(R.id.tv_ad_title))
                list.add(view.findViewById(R.id.tv_ad_content))
                list.add(view.findViewById(R.id.tv_native_ensure))
                // The cast requires the top element of view_ad_native_8 to be a ViewGroup.
                adSlot.bindViews(this, view as ViewGroup, list)

                // image modes are checked without any mode-specific handling
                if (adSlot.getDrawAd()?.adImageMode == 2) {
                } else if (adSlot.getDrawAd()?.adImageMode == 3) {
                } else if (adSlot.getDrawAd()?.adImageMode == 4) {
                } else if (adSlot.getDrawAd()?.adImageMode == 5) {
                } else if (adSlot.getDrawAd()?.adImageMode == 16) {
                } else if (adSlot.getDrawAd()?.adImageMode == 15) {
                }
            }
        })
    }

    /**
     * Calls loadNativeAd with a 640 by 340 size and the shared ToastResultCallback. As a result,
     * loading only produces a toast and nothing is added to the layout, whichever value onClick
     * passes.
     */
    private fun loadBannerAd(expressView: Boolean) {
        val slot = AdSlot("test_native",3000, 1,"gm","YOUR_AD_UNIT_ID_3","50000",1,1,1,1)
        GroMoreAdLoader(this).loadNativeAd(slot, AdRequest.AdRequestBuilder(this)
            .setSize(640, 340)
            .build(), null, callback = ToastResultCallback)
    }

    /**
     * The first item is cast to FullScreenAd without a type check. Any other type throws inside
     * the callback.
     */
    private fun loadFullVideoAd() {
        val slot = AdSlot("test_native",3000, 1,"gm","YOUR_AD_UNIT_ID_4","50004",1,1,1,1)
        GroMoreAdLoader(this).loadFullVideoAd(slot, AdRequest.AdRequestBuilder(this)
            .build(), null, callback = { list, code, msg ->
            Toast2.makeText(App.context,"$code $msg").show()
            if (list == null || list.isEmpty()) return@loadFullVideoAd
            (list[0] as FullScreenAd).showAd(this)
        })
    }

    /**
     * The rewarded listener is set before show is called, so it is already in place once the ad is
     * displayed.
     */
    private fun loadRewardAd() {
        val slot = AdSlot("test_native",3000, 1,"gm","YOUR_AD_UNIT_ID_5","50003",1,1,1,1)
        GroMoreAdLoader(this).loadRewardAd(slot, AdRequest.AdRequestBuilder(this)
            .setOrientation(1)
            .build(), null, callback = { list, code, msg->
                Toast2.makeText(App.context,"$code $msg").show()
                if (list == null || list.isEmpty()) return@loadRewardAd
                val ad = list[0]
                if (ad is RewardAdBinder) {
                    // With a null rewardItem or customData, the safe call turns the toast text
                    // into "reward null".
                    ad.setRewardedListener { Toast2.makeText(App.context, "reward ${ad.rewardItem?.customData}").show() }
                    ad.show(this)
                }
        })
    }

    private fun loadInterstitialAd() {
        val slot = AdSlot("interstitial_full",3000, 1,"gm","YOUR_AD_UNIT_ID_6","50009",1,1,1,1)
        GroMoreAdLoader(this).loadInterstitialFullAd(slot, AdRequest.AdRequestBuilder(this)
            .setOrientation(1)
            .build(), null, callback = { list, code, msg ->
            Toast2.makeText(App.context,"$code $msg").show()
            if (list == null || list.isEmpty()) return@loadInterstitialFullAd
            val ad = list[0]
            if (ad is FullScreenAd) {
                ad.showAd(this)
            }
        })
    }

    /**
     * Requests through loadFeedAd and treats the first item as an ExpressAdItem. The ad's layout
     * is set, the view is placed in root, and registerViews gets the values returned by the title,
     * description and media bind calls.
     */
    private fun loadSplashAd() {
        val slot = AdSlot("test_native",3000, 1,"gm","YOUR_AD_UNIT_ID_7","50006",1,1,1,1)
        GroMoreAdLoader(this).loadFeedAd(slot, AdRequest.AdRequestBuilder(this)
            .build(), null, callback = { list, code, msg->
                Toast2.makeText(App.context,"$code $msg").show()
                if (list == null || list.isEmpty()) return@loadFeedAd
                val ad = list[0] as ExpressAdItem
                val view = LayoutInflater.from(this).inflate(R.layout.view_ad_native_8, null) as ViewGroup
                ad.setLayoutRes(R.layout.view_ad_native_8)
                (findCachedView(R.id.root) as LinearLayout).removeAllViews()
                (findCachedView(R.id.root) as LinearLayout).addView(view)
                ad.registerViews(this, view, listOf(ad.bindTitle(view.findViewById(R.id.tv_ad_title)),
                    ad.bindDescription(view.findViewById(R.id.tv_ad_content)), ad.bindMediaView(view.findViewById(R.id.iv_ad_big))))
        })
    }

    /**
     * Requests through loadSplashAd and shows the first item, cast to CountdownAd, inside root.
     */
    private fun loadNativeAd() {
        val slot = AdSlot("test_native",3000, 1,"gm","YOUR_AD_UNIT_ID_8","50002",1,1,1,1)
        GroMoreAdLoader(this).loadSplashAd(slot, AdRequest.AdRequestBuilder(this)
            .build(), null, callback = { list, code, msg->
                Toast2.makeText(App.context,"$code $msg").show()
                if (list == null || list.isEmpty()) return@loadSplashAd
                (list[0] as CountdownAd).show(this,
                    findCachedView(R.id.root) as LinearLayout)
        })
    }

    /**
     * A null view or an id not listed falls through the when and does nothing. btnFeed and
     * btnFeedBanner both lead to loadBannerAd.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnDraw -> {
                loadDrawAd()
            }

            R.id.btnFeed -> {
                loadBannerAd(true)
            }

            R.id.btnFeedBanner -> {
                loadBannerAd(false)
            }

            R.id.btnSplashFullVideo -> {
                loadFullVideoAd()
            }

            R.id.btnSplashBanner -> {
                loadSplashAd()
            }

            R.id.btnFullVideo -> {
                loadRewardAd()
            }

            R.id.btnSplash1 -> {
                loadInterstitialAd()
            }

            R.id.btnNativeVideo -> {
                loadNativeAd()
            }

            R.id.btnFeedExpression -> {
                loadExpressAd()
            }
        }
    }

    /**
     * setContentView must run before any findCachedView call, because the cache stores views from
     * this content view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
    }

    /**
     * The first call for an id uses findViewById and stores a non-null result, and later calls
     * return the stored View. For example, the first lookup of R.id.root searches the hierarchy,
     * while the second returns the cached LinearLayout.
     */
    private fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if(view != null)
                viewCache[id] = view
        }
        return view
    }

    /**
     * A singleton implementing the callback function type directly, so every call of loadBannerAd
     * reuses the same stateless instance.
     */
    private object ToastResultCallback: ((List<app.ad.display.AdSlot>?, Int, String) -> Unit){
        override fun invoke(
            list: List<app.ad.display.AdSlot>?,
            code: Int,
            msg: String
        ) {
            Toast2.makeText(App.context,"$code $msg").show()
            // When the list is null or empty, only the toast appears.
            if (list == null || list.isEmpty()) return
            val ad = list[0]
        }
    }
}
