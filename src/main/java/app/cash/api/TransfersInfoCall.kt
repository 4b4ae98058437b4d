/*
 * Builds a transfer request from the given amount and tag plus the stored WeChat open id, sends it
 * with a blocking execute() on the caller's thread, and maps the body's code to an integer result.
 * Only the delivery of that result switches to Dispatchers.Main, so callers should run this on a
 * background dispatcher.
 */
package app.cash.api

import app.storage2.UserConfigStore
import com.privomex.fighter.bean.coin.UserInfoBean
import com.privomex.fighter.bean.request.RequestTransfers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Calls back 0 for code 0, 1 for codes 20012 or 20013, 2 for code 20005, and -1 with null data
 * otherwise, a thrown request included; callbacks run on the main thread.
 */
internal suspend fun transfersInfoCall(amount: Double, tag: String?, callback: ((success: Int, data: UserInfoBean?) -> Unit)) {
    try {
        // A null tag is sent as an empty string.
        val requestBean = RequestTransfers(
            "com.privomex.fighter",
            UserConfigStore.wechatOpenId,
            amount, tag ?: ""
        )
        val response = Api.api().getUserTransfers(requestBean).execute()
        val bean = response.body()
        // Each branch repeats the success and non-null checks, so an HTTP error or an empty body
        // always falls through to the final else.
        if (response.isSuccessful && bean != null && bean.code == 0) {
            "getUserInfoCall: -----> ${bean.msg}".log
            withContext(Dispatchers.Main) {
                callback(0, bean.detail)
            }
        } else if (response.isSuccessful && bean != null && (bean.code == 20012 || bean.code == 20013)) {
            "getUserInfoCall: -----> ${bean.msg}".log
            withContext(Dispatchers.Main) {
                callback(1, bean.detail)
            }
        } else if (response.isSuccessful && bean != null && bean.code == 20005) {
            "getUserInfoCall: -----> ${bean.msg}".log
            withContext(Dispatchers.Main) {
                callback(2, bean.detail)
            }
        } else {
             "getUserInfoCall: -----> ${bean?.msg}".log
            withContext(Dispatchers.Main) {
                callback(-1, null)
            }
        }
    } catch (e: Exception) {
        "getTransfersCall: ${e.message}".log
        // The callback still fires here with -1, so callers need no separate error path.
        withContext(Dispatchers.Main) {
            callback(-1, null)
        }
    }
}
