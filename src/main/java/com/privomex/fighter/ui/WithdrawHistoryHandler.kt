package com.privomex.fighter.ui

import com.privomex.fighter.bean.coin.WithdrawHistoryBean

import app.storage2.UserConfigStore

object WithdrawHistoryHandler : (Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?) -> Unit {

    override fun invoke(result: Boolean, t: List<WithdrawHistoryBean.WithdrawHistoryDetail>?) {
        onWithdrawHistoryLoaded(result, t)
    }

    private fun onWithdrawHistoryLoaded(
        result: Boolean,
        t: List<WithdrawHistoryBean.WithdrawHistoryDetail>?
    ) {
        if (!result || t.isNullOrEmpty()) return
        //是否展示提现指南
        UserConfigStore.isShowWithdrawGuideVideo = false
        UserConfigStore.isShowWithdrawGuideMe = false
    }

}
