/*
 * Reports success and passes on the detail's data list, or null when detail is null.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.coin.WithdrawHistoryBean

internal fun withdrawHistorySuccessCallback(callback: (Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?) -> Unit, bean: BaseBean<WithdrawHistoryBean>) {
    callback(true, bean.detail?.data)
}
