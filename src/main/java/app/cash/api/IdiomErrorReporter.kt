/*
 * Reports a failed idiom fetch by passing null to the callback instead of a response.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.IdiomBean

class IdiomErrorReporter(private val callback: (BaseBean<List<IdiomBean>>?) -> Unit) {
    suspend operator fun invoke() {
        callback(null)
    }
}
