/*
 * Holds the parameters of one ad load: a width/height pair, a weakly held Activity, orientation,
 * scene source and playback flags. Callers fill an AdRequestBuilder with chained setters and call
 * build(), which creates an AdRequest and copies the builder's fields into it. loadTimeMillis is
 * not copied and stays 0 until setLoadTime is called. Loaders read the values back through the
 * getters.
 */
package ad.gromore.loader

import android.app.Activity
import android.view.View
import java.lang.ref.WeakReference

class AdRequest {
    private var size: Pair<Int, Int> = Pair(1080, 1920) // 默认尺寸
    private var view: View? = null
    /**
     * Held weakly so the request does not keep the Activity alive; get() may return null once the
     * Activity is collected.
     */
    private var activityRef: WeakReference<Activity?>? = null
    private var adUnitId: String = ""
    private var requestTag: String = ""
    /**
     * Defaults to 1, so getAdCount() returns 1 unless the builder's setOrientation changes it.
     */
    private var orientation: Int = 1
    private var muted: Boolean = false
    private var autoPlay: Boolean = true
    private var source: String = "unknown"
    private var loadTimeMillis: Long = 0

    class AdRequestBuilder(activity: Activity?) {
        private var size: Pair<Int, Int> = Pair(1080, 1920) // 默认尺寸
        private var view: View? = null
        /**
         * Wrapped once at construction; build() hands this same WeakReference object to the
         * request.
         */
        private val activityRef: WeakReference<Activity?> = WeakReference(activity)
        private var orientation: Int = 1
        private var adUnitId: String = ""
        private var requestTag: String = ""
        private var autoPlay: Boolean = true
        private var muted: Boolean = false
        private var source: String = "unknown"

        fun setSize(width: Int, height: Int): AdRequestBuilder {
            // First is width, second height; for example, setSize(720, 1280) stores Pair(720,
            // 1280).
            this.size = Pair(width, height)
            return this
        }

        fun setOrientation(orientation: Int): AdRequestBuilder {
            this.orientation = orientation
            return this
        }

        fun setScene(scene: String): AdRequestBuilder {
            // The scene string is stored as the request's source; without this call it stays
            // "unknown".
            this.source = scene
            return this
        }

        fun build(): AdRequest {
            val adRequest = AdRequest()
            adRequest.setSize(this.size)
            adRequest.activityRef = this.activityRef
            adRequest.setOrientation(this.orientation)
            // The builder has no setters for view, muted, autoPlay, adUnitId or requestTag, so
            // these copy their defaults; change them on the built request through its own setters.
            adRequest.setView(this.view)
            adRequest.setSource(this.source)
            adRequest.setMuted(this.muted)
            adRequest.adUnitId = this.adUnitId;
            adRequest.requestTag = this.requestTag;
            adRequest.setAutoPlay(this.autoPlay)
            return adRequest
        }


    }

    fun setSize(size: Pair<Int, Int>) {
        this.size = size
    }

    fun setActivityRef(activityRef: WeakReference<Activity?>?) {
        this.activityRef = activityRef
    }

    fun setView(view: View?) {
        this.view = view
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    fun setSource(source: String) {
        this.source = source
    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
    }

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setRequestTag(requestTag: String) {
        this.requestTag = requestTag
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setLoadTime(loadTimeMillis: Long) {
        this.loadTimeMillis = loadTimeMillis
    }

    fun getLoadTime() = loadTimeMillis

    fun getActivityRef() = activityRef

    fun getSource() = source

    fun getOrientation() = orientation

    fun getSize() = size

    /** The builder's orientation value is the number of ads a native load asks for. */
    fun getAdCount() = orientation
}
