/*
 * A dialog base class whose subclasses supply only a layout id. It inflates that layout without
 * attaching it to the container. It keeps a flag that is set on resume and cleared on dismiss, and
 * it empties a view cache once the view is destroyed.
 */
package app.dialog.reward

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment:DialogFragment() {
    // true while the dialog is resumed, false once it has been dismissed
    private var showing: Boolean = false
    protected abstract fun getLayoutId(): Int

    /**
     * Keyed by view id. clearViews empties it on view destruction, so a recreated view is looked
     * up afresh.
     */
    private var cachedViews: MutableMap<Int, View> = mutableMapOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        showing = false
    }

    override fun onResume() {
        super.onResume()
        showing = true
    }
    open fun clearViews() {
        cachedViews.clear()
    }
}
