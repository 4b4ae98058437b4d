package app.statusbar

import android.app.Activity

/**
 * Colours this activity's status bar.
 */
fun Activity.setStatusBarColor(color: Int) {
    // color is an ARGB int, not a resource id.
    window.statusBarColor = color
}
