package app.ui.base

/** A presenter holds the view that it reports its results to. */
open class BasePresenter<V : BaseView>(val view: V)
