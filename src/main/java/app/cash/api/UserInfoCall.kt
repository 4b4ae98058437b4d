/*
 * Fetches the user profile for the stored WeChat open id with a blocking call and reports success
 * or failure through a callback on the main thread. Two response codes instead wipe the stored
 * login fields in UserConfigStore and show a toast.
 */
package app.cash.api

import app.storage2.UserConfigStore
import com.blankj.utilcode.util.ToastUtils
import com.privomex.fighter.bean.coin.UserInfoBean
import com.privomex.fighter.bean.request.RequestUserBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun userInfoCall(callback: ((success: Boolean, data: UserInfoBean?) -> Unit)) {
    try {
        val requestBean = RequestUserBean("com.privomex.fighter", UserConfigStore.wechatOpenId)
        val response = Api.api().getUserInfo(requestBean).execute()
        val bean = response.body()
        if (response.isSuccessful && bean != null && bean.code == 0) {
            "getUserInfoCall: -----> ${bean.msg}".log
            withContext(Dispatchers.Main) {
                callback(true, bean.detail)
            }
        } else if (bean?.code == 40030 || bean?.code == 40029) {
            // Session expired: clear the stored login state
            UserConfigStore.userNick = null
            UserConfigStore.userCoin = 0
            UserConfigStore.headImgUrl = null
            UserConfigStore.loginTimes = 0
            UserConfigStore.wechatOpenId = null
            UserConfigStore.setWechatLoginId(-1)
            ToastUtils.showShort("登录失效，请重新登录。")
        } else {
            "getUserInfoCall: -----> ${bean?.msg}".log
            withContext(Dispatchers.Main) {
                callback(false, null)
            }
        }
    } catch (e: Exception) {
        // Exceptions are not logged here and report false.
        withContext(Dispatchers.Main) {
            callback(false, null)
        }
    }
}
