package app.ui.mvp.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.base.BasePresenter
import app.ui.base.BaseView

/** An activity with a presenter, created in onCreate before the subclass uses it. */
abstract class BaseActivity<V : BaseView, P : BasePresenter<V>> : AppCompatActivity() {

    lateinit var presenter: P

    abstract fun createPresenter(view: BaseView?): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-BaseView activity passes null. Subclasses must call super.onCreate before using
        // the presenter.
        presenter = createPresenter(this as? BaseView)
    }
}
