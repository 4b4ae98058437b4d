/*
 * Fetches the withdraw history for the stored WeChat open id, sent under a fixed package name, and
 * reports it on the main dispatcher. Success goes through withdrawHistorySuccessCallback, which
 * receives the whole body, while every failure path calls back with false and null.
 */
package app.cash.api

import app.storage2.UserConfigStore
import com.privomex.fighter.bean.coin.WithdrawHistoryBean
import com.privomex.fighter.bean.request.RequestUserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Any.withdrawHistoryRequest(callback: (Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?) -> Unit) {
    try {
        val data = RequestUserBean("com.privomex.fighter", UserConfigStore.wechatOpenId)
        // execute() blocks the calling thread until a response or an exception arrives, and
        // nothing here moves that wait off the caller's dispatcher.
        val post = Api.api().getWithdrawHistory(data).execute()
        val body = post.body()
        // Success needs an HTTP success, a body and code 0; detail's records are passed on and may
        // still be null.
        if (post.isSuccessful && body != null && body.code == 0) {
            "getWithdrawHistory: -----> ${body.msg}"
            withContext(Dispatchers.Main) { withdrawHistorySuccessCallback(callback, body) }
        } else {
            "getWithdrawHistory: -----> ${body?.msg}"
            withContext(Dispatchers.Main) { callback(false, null) }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { callback(false, null) }
    }
}
