/*
 * Posts the stored WeChat open id together with the given rule number to the fast-withdraw rules
 * endpoint, then reports the result through the callback on the main dispatcher. The request
 * itself runs synchronously on the caller's dispatcher, and only the callback switches threads.
 */
package app.cash.api

import app.storage2.UserConfigStore
import com.privomex.fighter.bean.coin.FastWithdrawBean
import com.privomex.fighter.bean.request.RequestRuleBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Any.fastWithdrawRequest(
    rule: Int, callback: (Boolean, MutableList<FastWithdrawBean>?) -> Unit,
) {
    // A thrown request (a timeout, a parse failure) reports false with null too.
    try {
        val data = RequestRuleBean(UserConfigStore.wechatOpenId, rule)
        val post = Api.api().getFastWithdrawRules(data).execute()
        val body = post.body()
        // Success needs an HTTP 2xx status, a body and code 0, and body.detail is then passed on
        // unchanged.
        if (post.isSuccessful && body != null && body.code == 0) {
            "getFastWithdraw: -----> ${body.msg}"
            withContext(Dispatchers.Main) { callback(true, body.detail) }
        } else {
            "getFastWithdraw: -----> ${body?.msg}"
            withContext(Dispatchers.Main) { callback(false, null) }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) { callback(false, null) }
    }
}
