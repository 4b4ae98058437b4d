/*
 * Posts a cash request and hands the response body to a callback on the main thread. The callback
 * gets null when the status is not 2xx or the call throws.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import com.privomex.fighter.moreplay.bean.ObtainCashResp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun obtainCashCoroutine(
    obtainCashReq: ObtainCashReq,
    callback: ((BaseBean<ObtainCashResp>?) -> Unit)
) {
    try {
        val response = Api.api().obtainCash(obtainCashReq).execute()
        val bean = response.body()
        // Only the HTTP status is checked here, so callers must inspect the bean's own fields, and
        // it may be null.
        if (response.isSuccessful) {
            withContext(Dispatchers.Main) { callback(bean) }
        } else {
            withContext(Dispatchers.Main) { callback(null) }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        withContext(Dispatchers.Main) { callback(null) }
    }
}
