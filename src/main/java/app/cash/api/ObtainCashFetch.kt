/*
 * Requests a cash withdrawal and returns the wrapped body, or null on failure, to the callback on
 * the main dispatcher.
 */
package app.cash.api

import com.privomex.fighter.moreplay.bean.BaseWithdrawBean
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun obtainCashFetch(req: ObtainCashReq, block: (resp: BaseWithdrawBean<ObtainCashResp>?) -> Unit) {
    try {
        // The request blocks the current thread until the response or an exception arrives.
        val execute = Api.api().obtainWithdrawCash(req).execute()
        val resp = execute.body()

        // An unsuccessful status discards the body and sends null instead.
        if (execute.isSuccessful) {

            withContext(Dispatchers.Main){
                block(resp)
            }
        } else {

            withContext(Dispatchers.Main){
                block(null)
            }
        }
    } catch (e: Exception) {
        // Network or parsing exceptions are logged and reported as null, like an unsuccessful
        // status.
        e.printStackTrace()
        withContext(Dispatchers.Main){
            block(null)
        }
    }
}
