package app.ui.base

import android.os.Bundle

/** A layout fragment with a presenter, created before the view exists. */
abstract class BaseMvpFragment<V : BaseView, P : BasePresenter<V>> : BaseLayoutFragment() {

    lateinit var presenter: P

    abstract fun getLayoutId(): Int

    abstract fun createPresenter(view: BaseView?): P

    abstract fun onRefresh()

    override fun onBindLayout(): Int = getLayoutId()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment that is not a BaseView passes null. The presenter is made before
        // onCreateView, so it exists while the view is bound.
        presenter = createPresenter(this as? BaseView)
    }
}
