package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** A fragment whose view is the layout that [onBindLayout] names, kept as [rootView]. */
abstract class BaseLayoutFragment : Fragment() {

    /**
     * Reading it before onCreateView throws.
     */
    lateinit var rootView: View

    abstract fun onBindLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the view itself.
        rootView = inflater.inflate(onBindLayout(), container, false)
        return rootView
    }
}
