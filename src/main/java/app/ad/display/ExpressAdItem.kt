package app.ad.display

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ad.placement.AdSlot as AdSlotConfig
import com.bumptech.glide.Glide
import com.bytedance.msdk.api.GMAdEcpmInfo
import com.bytedance.msdk.api.format.TTMediaView
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder
import com.privomex.fighter.base.App

/**
 * A self-render native ad: the screen inflates its own layout, binds the ad's texts and media
 * into it, then registers the views. Same flow as DrawAdBinder, on a GMNativeAd.
 */
class ExpressAdItem(adConfig: AdSlotConfig) : ViewAd(adConfig) {

    private var nativeAd: GMNativeAd? = null
    /**
     * setLayoutRes replaces this builder, so it must run before any bind call. Ids bound earlier
     * are lost.
     */
    private var binderBuilder = GMViewBinder.Builder(0)

    override fun getEcpmInfo(): GMAdEcpmInfo? = nativeAd?.showEcpm

    fun setNativeAd(ad: GMNativeAd) {
        nativeAd = ad
        // Forwards show and click to ViewAd's handlers, when they return one.
        ad.setNativeAdListener(object : GMNativeAdListener {
            override fun onAdShow() {
                handleShow()?.invoke()
            }

            override fun onAdClick() {
                handleClick()?.invoke()
            }
        })
    }

    /** The layout the screen inflates for this ad; ids bound below refer to it. */
    fun setLayoutRes(layoutId: Int) {
        binderBuilder = GMViewBinder.Builder(layoutId)
    }

    /** True when the ad has its own title, so title and description each get a view. */
    fun hasTitle(): Boolean = !nativeAd?.title.isNullOrEmpty()

    fun bindMediaView(mediaView: TTMediaView): View {
        // In modes 5 and 15 the SDK fills the media view itself. Any other mode is treated as an
        // image loaded from imageUrl.
        if (nativeAd?.adImageMode == 5 || nativeAd?.adImageMode == 15) {
            binderBuilder.mediaViewIdId(mediaView.id)
        } else {
            // Image ads: the image goes in an ImageView child of the media view.
            val image = ImageView(mediaView.context)
            mediaView.removeAllViews()
            // -1 is MATCH_PARENT for both width and height.
            mediaView.addView(image, ViewGroup.LayoutParams(-1, -1))
            // Uses the app context, so the load is not tied to the activity's lifecycle.
            nativeAd?.imageUrl?.let { Glide.with(App.context).load(it).into(image) }
            binderBuilder.mainImageId(mediaView.id)
        }
        return mediaView
    }

    fun bindTitle(textView: TextView): View {
        textView.text = nativeAd?.title
        binderBuilder.titleId(textView.id)
        return textView
    }

    fun bindDescription(textView: TextView): View {
        textView.text = nativeAd?.description
        binderBuilder.descriptionTextId(textView.id)
        return textView
    }

    /** Where the network puts its ad logo. */
    fun bindLogoContainer(viewGroup: ViewGroup?) {
        viewGroup?.let { binderBuilder.logoLayoutId(it.id) }
    }

    /** A tap on this view closes the ad. */
    fun bindDislike(view: View) {
        view.setOnClickListener { closeCallback?.invoke() }
    }

    fun registerViews(activity: Activity, container: ViewGroup, clickViews: List<View>) {
        // A not-ready ad asks for a reload instead of registering. With no ad set, both steps do
        // nothing.
        if (nativeAd?.isReady == false) {
            reloadCallback?.invoke()
            return
        }
        // The same views are passed as both the click and the creative views.
        nativeAd?.registerView(activity, container, clickViews, clickViews, binderBuilder.build())
    }
}
