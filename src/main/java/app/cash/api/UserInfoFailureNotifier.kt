/*
 * Reports to a user-info callback with status code 1 and passes the response's detail along.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.coin.UserInfoBean

class UserInfoFailureNotifier(
    private val callback: (Int, UserInfoBean?) -> Unit,
    private val bean: BaseBean<UserInfoBean>
) {
    suspend operator fun invoke() {
        callback(1, bean.detail)
    }
}
