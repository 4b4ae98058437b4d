/*
 * Builds a short-duration Toast but does not show it; the caller calls show().
 */
package ui.toast

import android.content.Context
import android.widget.Toast

/**
 * 短时 Toast。
 */
object Toast2 {
    fun makeText(context: Context, text: CharSequence): Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
}
