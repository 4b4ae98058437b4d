/*
 * Loads idiom records through Api and keeps each record's idiom, chain character and word in lists
 * owned by the presenter, then hands them to IdiomView. indexOfWord and filterIdioms only read
 * those lists, so they find nothing until a loadIdioms call has succeeded. A null response, a
 * non-zero code or an empty detail each end in showLoadError and leave earlier data untouched.
 */
package app.idiom

import app.cash.api.Api
import app.ui.base.BasePresenter

class IdiomPresenter(view: IdiomView) : BasePresenter<IdiomView>(view) {

    private val idioms = mutableListOf<String>()
    private val nextChars = mutableListOf<String>()
    private val words = mutableListOf<String>()

    fun loadIdioms() {
        Api.loadIdioms {
            when {
                it == null -> view.showLoadError()
                it.code != 0 -> view.showLoadError()
                else -> {
                    val detail = it.detail
                    if (detail.isNullOrEmpty()) view.showLoadError()
                    else {
                        // Clearing first makes a reload replace the previous data instead of
                        // appending to it.
                        idioms.clear()
                        nextChars.clear()
                        words.clear()
                        for (item in detail) {
                            idioms.add(item.idiom)
                            // -1 means the idiom has no next character to chain from
                            if (item.next_word_idx != -1) {
                                // next_word_idx is a character position inside the idiom: for a
                                // four-character idiom, index 3 takes its last character.
                                val ch = item.idiom[item.next_word_idx]
                                nextChars.add(ch.toString())
                            }
                            words.add(item.word)
                        }
                        // The view gets a sorted copy of words, while the stored list keeps load
                        // order.
                        view.showIdioms(idioms, nextChars, words.sorted())
                    }
                }
            }
        }
    }

    /**
     * Searches the stored load-order list, giving -1 when answer is absent or nothing has loaded.
     */
    fun indexOfWord(answer: String): Int {
        return words.indexOf(answer)
    }

    fun filterIdioms(key: String) {
        val filterIdioms = ArrayList<String>()
        val indexes = ArrayList<Int>()
        // indexes holds each match's position in the stored list, so for idioms [A, B, C] where
        // only B and C contain key, indexes is [1, 2].
        for (index in 0 until idioms.size) {
            val idiom = idioms[index]
            if (idiom.contains(key)) {
                filterIdioms.add(idiom)
                indexes.add(index)
            }
        }
        view.showFilterResult(indexes, filterIdioms)
    }
}
