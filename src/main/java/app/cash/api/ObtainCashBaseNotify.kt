/*
 * Wraps a callback and a ready result as a suspend lambda, so launching it hands that result to
 * the callback.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import kotlinx.coroutines.CoroutineScope

class ObtainCashBaseNotify(
        val callback: (BaseBean<ObtainCashResp>?) -> Unit,
        val bean: BaseBean<ObtainCashResp>?
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        this.callback(bean)
    }
}
