/*
 * Reports to a user-info callback with status code 0 and the response's detail as the user info.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.coin.UserInfoBean

class UserInfoSuccessNotifier(
    private val callback: (Int, UserInfoBean?) -> Unit,
    private val bean: BaseBean<UserInfoBean>
) {
    suspend operator fun invoke() {
        callback(0, bean.detail)
    }
}
