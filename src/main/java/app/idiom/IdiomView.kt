/*
 * Callbacks a presenter uses to deliver loaded idiom lists, load failures and filter results.
 */
package app.idiom

import app.ui.base.BaseView

interface IdiomView : BaseView {
    fun showIdioms(
        idioms: List<String>,
        nextChars: List<String>,
        words: List<String>
    )

    fun showLoadError()
    fun showFilterResult(indexes: List<Int>, filterIdioms: List<String>)
}
