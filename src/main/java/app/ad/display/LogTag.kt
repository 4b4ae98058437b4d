package app.ad.display

import android.util.Log

/** Logs this message under the given tag. */
fun String.tag(tag: String) {
    // Logs at debug level. The receiver is the message, as in "loaded".tag("Ad").
    Log.d(tag, this)
}
