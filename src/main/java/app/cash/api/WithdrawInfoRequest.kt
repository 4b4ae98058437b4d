/*
 * Fetches the withdraw info list for the stored WeChat open id, using the same fixed package name
 * as the history request, and returns it through the callback on the main dispatcher. On success
 * the detail list is passed on unchanged.
 */
package app.cash.api

import app.storage2.UserConfigStore
import com.privomex.fighter.bean.coin.WithdrawInfo
import com.privomex.fighter.bean.request.RequestUserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Any.withdrawInfoRequest(callback: (Boolean, MutableList<WithdrawInfo>?) -> Unit) {
    try {
        // The open id is read from UserConfigStore each time this runs, so it reflects the value
        // stored at the moment of the call.
        val data = RequestUserBean("com.privomex.fighter", UserConfigStore.wechatOpenId)
        val post = Api.api().getWithdrawInfo(data).execute()
        val body = post.body()
        // Any other HTTP status, a missing body, a nonzero code or a thrown request reports false
        // with null.
        if (post.isSuccessful && body != null && body.code == 0) {
            "getWithdrawInfo: -----> ${body.msg}"
            withContext(Dispatchers.Main) { callback(true, body.detail) }
        } else {
            "getWithdrawInfo: -----> ${body?.msg}"
            withContext(Dispatchers.Main) { callback(false, null) }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { callback(false, null) }
    }
}
