/*
 * Sends a WeChat login code and reports the result through a callback that runs on the main
 * thread. The callback gets either (true, detail) or (false, null). execute() blocks the thread it
 * is called on.
 */
package app.cash.api

import com.privomex.fighter.bean.coin.UserInfoBean
import com.privomex.fighter.bean.request.RequestLoginWechatBean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loginWechatCoroutine(
    wechatCode: String,
    callback: (Boolean, UserInfoBean?) -> Unit
) {
    try {
        val req = RequestLoginWechatBean(wechatCode)
        val response = Api.api().loginWechat(req).execute()
        var body = response.body()
        // Failure covers a non-2xx status, an empty body, or a non-zero app code.
        if (!response.isSuccessful() || body == null || body.code != 0) {
            "userLoginWechat: -----> ${body?.msg}"
            withContext(Dispatchers.Main) { callback(false, null) }
            return
        }
        "userLoginWechat: -----> ${body.msg}"
        // detail is passed as is, so it can still be null.
        withContext(Dispatchers.Main) { callback(true, body.detail) }
    } catch (e: Exception) {
        // a thrown request (no network) reports false with no user info too
        withContext(Dispatchers.Main) { callback(false, null) }
    }
}
