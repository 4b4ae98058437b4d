/*
 * Shows the coin reward from an ObtainCashResp as a dialog, optionally with one native ad, and
 * reports show and close events to analytics. onViewCreated fills in the amount and wires both
 * close buttons to dismiss. It then either schedules an automatic dismissal after two seconds or,
 * when the cloud switch allows, starts loadNativeAd. onDismiss hands resp to the CashCallback and
 * sets the dismissed flag, which the delayed dismissal and the ad load callback both read so
 * neither acts on a dialog that is already gone.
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
import app.ad.callback.AdListener
import app.ad.display.AdSlot
import app.ad.display.ExpressAdItem
import app.ad.display.NativeAdSlot
import app.umeng.UmengEventManager
import com.bytedance.msdk.api.format.TTMediaView
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import ad.gromore.loader.AdLoader
import ad.gromore.loader.AdRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * extraCoins is added to resp.coin only for the displayed amount; autoDismiss chooses between the
 * two second timeout and the native ad path.
 */
class CoinRewardDialog(
    private val resp: ObtainCashResp,
    private val callback: CashCallback,
    private val extraCoins:Int,
    private val autoDismiss:Boolean = false
) : DialogFragment(), View.OnClickListener {

    /**
     * Set in onDismiss; once true, a late ad load is cached instead of shown and the delayed
     * auto-dismiss does nothing.
     */
    private var dismissed = false

    /**
     * Requests a native ad for the step_native_popup scene with width 300 and height 0, and
     * renders the result through loadListener.
     */
    private fun loadNativeAd() {
        val nativeLoader = AdLoader(App.context)
        val nativeRequest = AdRequest.AdRequestBuilder(activity)
            .setSize(300, 0)
            .setScene("step_native_popup")
            .build()
        val loadListener = object : AdListener() {

            override fun onAdsLoaded(ads: ArrayList<AdSlot>) {
                // If the activity is destroyed or the dialog already dismissed, the ads go to
                // AdLoader.cache rather than into a view that no longer exists.
                if ((activity?.isDestroyed == true) || dismissed) {
                    AdLoader.cache("", ads)
                    return
                }
                requireView().findViewById<LinearLayout>(R.id.y0).visibility = View.VISIBLE
                // Only the first ad of the batch is rendered.
                val nativeAd: AdSlot = ads[0]
                when (nativeAd) {
                    is ExpressAdItem -> {
                        //渲染自渲染广告
                        nativeAd.setLayoutRes(R.layout.item_ad_banner)
                        // The layout is inflated without a parent and placed into K0 after
                        // clearing it, so repeated loads do not stack banners.
                        val adView = LayoutInflater.from(context)
                            .inflate(R.layout.item_ad_banner, null)
                        view?.findViewById<FrameLayout>(R.id.K0)?.removeAllViews()
                        view?.findViewById<FrameLayout>(R.id.K0)?.addView(adView)
                        // clickViews collects every view that registerViews should treat as
                        // clickable for the ad.
                        val clickViews = ArrayList<View>()
                        val mediaView = adView.findViewById<TTMediaView>(R.id.T0)
                        clickViews.add(nativeAd.bindMediaView(mediaView))
                        val isTextAd = nativeAd.hasTitle()
                        // With a title, the title and description are bound separately; otherwise
                        // the description text goes into the Z0 view and Y0 is hidden.
                        if (isTextAd) {
                            val title = adView.findViewById<TextView>(R.id.Z0)
                            clickViews.add(nativeAd.bindTitle(title))
                            val desc = adView.findViewById<TextView>(R.id.Y0)
                            clickViews.add(nativeAd.bindDescription(desc))
                        } else {
                            val title = adView.findViewById<View>(R.id.Z0)
                            clickViews.add(title)
                            adView.findViewById<TextView>(R.id.Y0).visibility = View.GONE
                            val titleText = adView.findViewById<TextView>(R.id.Z0)
                            nativeAd.bindDescription(titleText)
                        }
                        nativeAd.bindLogoContainer(adView.findViewById(R.id.P0))

                        val btnDownload = adView.findViewById<View>(R.id.J)
                        clickViews.add(btnDownload)
                        val close = adView.findViewById<ImageView>(R.id.S)
                        // The close icon empties and hides the y0 container rather than dismissing
                        // the dialog.
                        close.setOnClickListener {
                            requireView().findViewById<LinearLayout>(R.id.y0).removeAllViews()
                            requireView().findViewById<LinearLayout>(R.id.y0).visibility = View.GONE
                        }
                        // Registration needs a live activity; if the fragment is detached, the
                        // views stay unregistered.
                        activity?.let { nativeAd.registerViews(it, adView as ViewGroup, clickViews) }
                    }

                    is NativeAdSlot -> {
                        // A NativeAdSlot renders itself into y0 using the host activity.
                        activity?.let {
                            val container = requireView().findViewById<LinearLayout>(R.id.y0)
                            nativeAd.show(container, it)
                        }
                    }
                }
            }

            override fun onAdReady() {

            }

            override fun onAdShown(ad: AdSlot) {
                view?.findViewById<LinearLayout>(R.id.y0)?.visibility = View.GONE
            }

            // After an ad completes, another request with width 328 is preloaded through a fresh
            // AdLoader.
            override fun onAdCompleted(ad: AdSlot) {
               AdLoader(App.context).preload("",  AdRequest.AdRequestBuilder(activity)
                   .setSize(328, 0)
                   .setScene("").build())
            }

            override fun onAdClicked(ad: AdSlot) {
            }

            override fun onAdSkipped() {
            }

            override fun onAdFailed(code: Int, errorMsg: String) {

            }
        }
        nativeLoader.load("", nativeRequest, loadListener)
    }


    override fun onClick(v: View?) {
        // Both the K and L buttons dismiss; clicks on other views are ignored.
        if (v?.id == R.id.K || v?.id == R.id.L) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_coin_reward, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The callback fires on every dismissal path, whether by button, auto timeout or system,
        // before the analytics close event.
        super.onDismiss(dialog)


        this.callback.onCashReceived(resp)
        dismissed = true
        // act_type 7, 13 and 15 each map to their own event name; any other value logs nothing.
        when (resp.act_type) {
            7 -> {
                UmengEventManager.trackEvent(
                    "lucky_red",
                    Pair("page_show", "close_finally")
                )
            }

            13 -> {
                UmengEventManager.trackEvent(
                    "sport_reward",
                    Pair("page_show", "close_finally")
                )
            }

            15 -> {
                UmengEventManager.trackEvent(
                    "time_red",
                    Pair("page_show", "close_finally")
                )
            }
        }
    }

    @SuppressLint("")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val typeFace = Typeface.createFromAsset(resources.assets, "font/step_head.ttf")
        view.findViewById<TextView>(R.id.h1).typeface = typeFace
        // The displayed amount is resp.coin plus extraCoins, so 50 and 20 show as 70, while the
        // coins event below reports only resp.coin.
        view.findViewById<TextView>(R.id.h1).text = (resp.coin + extraCoins).toString()
        view.findViewById<ImageView>(R.id.K).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.L).setOnClickListener(this)

        if (autoDismiss){
            // Waits two seconds off the main thread, then dismisses on the main thread unless a
            // button already closed it; state loss is allowed because the host may have saved its
            // state by then.
            GlobalScope.launch(Dispatchers.Default) {
                delay(2 * 1000L)
                withContext(Dispatchers.Main) {
                    if (!dismissed) this@CoinRewardDialog.dismissAllowingStateLoss()
                }
            }
        }else{
            // The ad is loaded only when not auto-dismissing and the cloud flag equals "1"; a null
            // anywhere in the config chain skips it.
            if (CloudConfig.nativeShowSwitch?.config?.show_coins_first == "1"){
                loadNativeAd()
            }
        }

        // Each listed act_type logs a show event and the base coin amount.
        when (resp.act_type) {
            7 -> {
                UmengEventManager.trackEvent(
                    "lucky_red",
                    Pair("page_show", "show_finally")
                )
                UmengEventManager.trackEvent(
                    "lucky_red",
                    Pair("coins", resp.coin.toString())
                )
            }

            13 -> {
                UmengEventManager.trackEvent(
                    "sport_reward",
                    Pair("page_show", "show_finally")
                )
                UmengEventManager.trackEvent(
                    "sport_reward",
                    Pair("coins", resp.coin.toString())
                )
            }

            15 -> {
                UmengEventManager.trackEvent(
                    "time_red",
                    Pair("page_show", "show_finally")
                )
                UmengEventManager.trackEvent(
                    "time_red",
                    Pair("coins", resp.coin.toString())
                )
            }

        }
    }
}
