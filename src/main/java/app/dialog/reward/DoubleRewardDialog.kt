/*
 * Shows a dialog that offers to double a coin reward that was just claimed. On view creation it
 * shows the coin count in a custom font and wires the double and close buttons. It also logs a
 * Umeng show event for act_type 7, 13 or 15, and loads a native ad when the cloud switch
 * show_coins_double is "1". Either button logs a matching click, reports the outcome to the
 * DoubleCallback, then dismisses. Child views are found once and cached by id until the view is
 * destroyed. A dismissed flag makes ads that arrive late go back to the cache.
 */
package app.dialog.reward

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Typeface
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
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.bean.config.NativeShowSwitch
import com.privomex.fighter.moreplay.bean.ActiveMissionDetailResp
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.ExpressAdItem
import app.ad.display.NativeAdSlot
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import app.umeng.UmengEventManager

/**
 * resp supplies the coin count and the act_type that picks the event name. mission is only handed
 * back through doubleCallback.
 */
class DoubleRewardDialog(
    private val resp: ObtainCashResp,
    private val mission: ActiveMissionDetailResp,
    private val doubleCallback: DoubleCallback
) : DialogFragment(), View.OnClickListener {

    /**
     * Set in onDismiss and never reset. The ad listener checks it, so ads that arrive after
     * dismissal are cached instead of bound.
     */
    private var dismissed: Boolean = false
    /**
     * Maps view id to view. findChildView fills it lazily and onDestroyView empties it, because
     * the cached views belong to a hierarchy that is gone by then.
     */
    private var cachedViews: MutableMap<Int, View> = mutableMapOf()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_double, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissed = true
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The font is read from assets each time the view is created, and only the coin text uses
        // it.
        val typeface = Typeface.createFromAsset(resources.assets, "font/step_head.ttf")
        (findChildView(R.id.tv_coin) as TextView).typeface = typeface;
        (findChildView(R.id.tv_coin) as TextView).text = resp.coin.toString()
        // Both buttons route to onClick, which tells them apart by id. The !! means a layout
        // missing either id throws here.
        findChildView(R.id.lav_double)!!.setOnClickListener(this)
        findChildView(R.id.iv_close)!!.setOnClickListener(this)
        // act_type selects the event name for the show: 7 gives lucky_red, 13 gives sport_reward
        // and 15 gives time_red. Any other value logs nothing.
        when (resp.act_type) {
            7 -> {//幸运奖励
                UmengEventManager.trackEvent("lucky_red", "page_show" to "show_double")
                UmengEventManager.trackEvent("lucky_red", "coins" to resp.coin.toString())
            }
            13 -> {//步数奖励的翻倍
                UmengEventManager.trackEvent("sport_reward", "page_show" to "show_double")
                UmengEventManager.trackEvent("sport_reward", "coins" to resp.coin.toString())
            }
            15 -> {//时段奖励的翻倍
                UmengEventManager.trackEvent("time_red", "page_show" to "show_double")
                UmengEventManager.trackEvent("time_red", "coins" to resp.coin.toString())
            }
            else -> {}
        }
        // The ad appears only when the config exists and show_coins_double equals the string "1".
        // A null config, or a value such as "0", skips it.
        val nativeShowSwitch: NativeShowSwitch? = CloudConfig.nativeShowSwitch
        if (nativeShowSwitch != null && nativeShowSwitch.config.show_coins_double == "1"
        ) {
            showNativeAd()
        }
    }



    // Returns the cached child view, looking it up in the root view on first use
    fun findChildView(resId: Int): View? {
        // A cache hit returns at once. On a miss, the id is searched under the fragment's root
        // view.
        var view: View? = cachedViews[resId]
        if (view == null) {
            // getView is null before onCreateView or after the view is destroyed. In that case
            // null is returned and nothing is cached.
            view = getView();
            if (view != null) {
                view = view.findViewById<View>(resId);
                // Only views that are found get cached, so an id that is absent is searched again
                // on every call.
                if (view != null) {
                    cachedViews.put(resId, view);
                }
            }
        }
        return view;
    }

    private fun showNativeAd() {
        val request = AdRequest.AdRequestBuilder(activity)
            .setSize(300, 0)
            .setScene("step_native_popup")
            .build()
        val loader = AdLoader(App.context)
        // Every branch of this listener reaches the dialog's views through findChildView, so they
        // only take effect while the view still exists.
        loader.load("", request, object : AdListener() {
            override fun onAdsLoaded(nativeAds: ArrayList<AdSlot>) {
                // If the host activity is already destroyed, the loaded ads are passed to
                // AdLoader.cache and nothing is shown.
                if (activity != null&& activity?.isDestroyed!!) {
                    AdLoader.cache("", nativeAds)
                    return
                }
                // The same happens once the dialog is dismissed: the ads go to AdLoader.cache
                // instead of being bound.
                if (dismissed) {
                    AdLoader.cache("", nativeAds)
                    return
                }
                findChildView(R.id.ll_native_ad)!!.visibility = View.VISIBLE
                // Only the first ad of the batch is used. An empty list throws
                // IndexOutOfBoundsException here.
                val nativeAd = nativeAds[0]
                // Express ads are bound into an inflated template view by view. NativeAdSlot ads
                // render themselves into the ad row.
                if (nativeAd is ExpressAdItem) {

                    val layout = R.layout.layout_native_ad_item
                    // The same layout id is given to the ad and inflated here, so every id looked
                    // up below must exist in layout_native_ad_item.
                    nativeAd.setLayoutRes(layout)
                    //加载样式
                    val adLayout = LayoutInflater.from(
                        context
                    ).inflate(layout, null)
                    val adContainer = findChildView(R.id.fl_native_ad) as FrameLayout?
                    adContainer?.removeAllViews()
                    adContainer?.addView(adLayout) // 添加布局

                    // 创建一个包含需要注册为可点击状态的view的列表
                    val clickViewList: MutableList<View> = ArrayList()
                    val mediaView: TTMediaView = adLayout.findViewById<TTMediaView>(R.id.header_image)
                    // 1.添加媒体视图
                    val mediaClickView: View = nativeAd.bindMediaView(mediaView)
                    clickViewList.add(mediaClickView)
                    // With a title, the title and description are bound separately and both are
                    // clickable. Without one, the description text goes into the title view, the
                    // description view is hidden, and the unbound title view is added as
                    // clickable.
                    if (nativeAd.hasTitle()) {
                        // 2.添加标题，可点击
                        val title: TextView = adLayout.findViewById<TextView>(R.id.tv_ad_title)
                        val titleClickView: View = nativeAd.bindTitle(title)
                        clickViewList.add(titleClickView)

                        // 3.添加描述，可点击
                        val description: TextView =
                            adLayout.findViewById<TextView>(R.id.tv_ad_content)
                        val descClickView: View = nativeAd.bindDescription(description)
                        clickViewList.add(descClickView)
                    } else {
                        val title: View = adLayout.findViewById<View>(R.id.tv_ad_title)
                        clickViewList.add(title)
                        // 隐藏描述
                        val description: TextView =
                            adLayout.findViewById<TextView>(R.id.tv_ad_content)
                        description.visibility = View.GONE
                        // description内容移接到title
                        val titleText: TextView = adLayout.findViewById<TextView>(R.id.tv_ad_title)
                        nativeAd.bindDescription(titleText)
                    }

                    // 将加载视图添加到容器
                    nativeAd.bindLogoContainer(adLayout.findViewById<ViewGroup>(R.id.native_card))



                    // 4.添加按钮，可点击
                    val icon = adLayout.findViewById<View>(R.id.icon)
                    clickViewList.add(icon)
                    // 关闭按钮
                    val dislikeButton: ImageView =
                        adLayout.findViewById<ImageView>(R.id.iv_close_animation)
                    // The close icon inside the ad empties and hides the whole ad row.
                    dislikeButton.setOnClickListener { v: View? -> hideAdContainer(v) }
                    // 5.设置可点击View
                    if (activity != null) nativeAd.registerViews(
                        requireActivity(),
                        adLayout as ViewGroup,
                        clickViewList
                    )
                } else if (nativeAd is NativeAdSlot) {
                    if (activity != null) {
                        // Renders into the ad row itself, not into the inner frame used for
                        // express ads.
                        nativeAd.show(findChildView(R.id.ll_native_ad) as LinearLayout, requireActivity())
                    }
                }
            }
            // Empties and hides the whole ad row, whichever view was clicked.
            private fun hideAdContainer(v: View?) {
                (findChildView(R.id.ll_native_ad) as LinearLayout?)!!.removeAllViews()
                findChildView(R.id.ll_native_ad)!!.visibility = View.GONE
            }

            override fun onAdShown(ad: AdSlot) {
                findChildView(R.id.ll_native_ad)?.visibility = View.GONE
            }

            override fun onAdReady() {
            }

            override fun onAdSkipped() {
            }

            override fun onAdCompleted(ad: AdSlot) {
                // When an ad completes, a new loader preloads a request 328 wide. This dialog does
                // not read the result.
                val request = AdRequest.AdRequestBuilder(activity)
                    .setSize(328, 0)
                    .setScene("")
                    .build()
                AdLoader(App.context).preload("", request)
            }

            override fun onAdLoaded(ad: AdSlot) {
            }

            override fun onAdFailed(code: Int, errorMsg: String) {
            }
        })
    }


    /**
     * Both branches log the click under the same act_type mapping used on show, then report to
     * doubleCallback before dismissing. Clicks from any other view are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.lav_double -> {//去翻倍
                when (resp.act_type) {
                    7 -> {//幸运奖励
                        UmengEventManager.trackEvent("lucky_red", "click" to "open_double")

                    }
                    13 -> {//步数奖励的翻倍
                        UmengEventManager.trackEvent("sport_reward", "click" to "open_double")
                    }
                    15 -> {//时段奖励的翻倍
                        UmengEventManager.trackEvent("time_red", "click" to "open_double")
                    }
                    else -> {}
                }
                // The callback runs before dismiss, while the dialog is still attached. It
                // receives only the coin count, not the full response.
                doubleCallback.onDoubleReward(mission, resp.coin)
                dismiss()
            }
            R.id.iv_close -> {//关闭
                when (resp.act_type) {
                    7 -> {//幸运奖励
                        UmengEventManager.trackEvent("lucky_red", "click" to "close_double")
                    }
                    13 -> {//步数奖励的翻倍
                        UmengEventManager.trackEvent("sport_reward", "click" to "close_double")
                    }
                    15 -> {//时段奖励的翻倍
                        UmengEventManager.trackEvent("time_red", "click" to "close_double")
                    }
                    else -> {}
                }
                // onClosed gets the full claim response together with the mission.
                doubleCallback.onClosed(resp, mission)
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * After clearing, every lookup searches the view hierarchy again.
     */
    fun clearViews() {
        cachedViews.clear()
    }

    /**
     * Runs after super, so later lookups miss the cache and, with getView now null, return null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

}
