package com.privomex.fighter.uitls

import android.util.Log

/** Error-level log of this string. */
fun String.loge() {
    // Every message from this helper shares the tag "Fighter".
    Log.e("Fighter", this)
}
