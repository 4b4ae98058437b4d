/*
 * Handles the withdraw-history callback as a plain function object; when the request succeeds and
 * returns at least one record, it turns off both withdraw-guide flags in UserConfigStore.
 */
package com.privomex.fighter.ui

import com.privomex.fighter.bean.coin.WithdrawHistoryBean

import app.storage2.UserConfigStore

object WithdrawHistoryHandler : (Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?) -> Unit {

    override fun invoke(result: Boolean, history: List<WithdrawHistoryBean.WithdrawHistoryDetail>?) {
        onWithdrawHistoryLoaded(result, history)
    }

    private fun onWithdrawHistoryLoaded(
        result: Boolean,
        history: List<WithdrawHistoryBean.WithdrawHistoryDetail>?
    ) {
        // A failed request or a null or empty list leaves both guide flags as stored.
        if (!result || history.isNullOrEmpty()) return
        //是否展示提现指南
        UserConfigStore.isShowWithdrawGuideVideo = false
        UserConfigStore.isShowWithdrawGuideMe = false
    }

}
