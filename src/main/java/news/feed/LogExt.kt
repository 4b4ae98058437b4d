package news.feed

import android.util.Log

/** Debug log under this string as tag; the message is built only when called. */
internal fun String.d(message: () -> Any?) {
    // A null from the lambda is logged as the text "null".
    Log.d(this, message().toString())
}
