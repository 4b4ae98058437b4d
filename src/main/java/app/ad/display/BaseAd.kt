package app.ad.display

import android.util.Log

/** A loaded ad; see AdSlot. */
typealias BaseAd = AdSlot

/** Logs this message under the given tag. */
fun String.tag(tag: String) {
    Log.d(tag, this)
}
