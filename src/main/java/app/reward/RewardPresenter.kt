/*
 * Sends mission-activation and cash-reward requests through Api and turns each response into a
 * RewardView call. Each request gets the stored wechatOpenId when it is non-empty, so otherwise
 * the field stays as it was constructed. Both cash paths map response codes the same way: 0, 20014
 * and 20016 show the reward, 20017 shows the cash limit, and anything else shows an error. Every
 * non-zero code is logged through UmengEventManager.
 */
package app.reward

import app.cash.api.Api
import app.storage2.UserConfigStore
import app.ui.base.BasePresenter
import app.umeng.UmengEventManager
import com.privomex.fighter.base.App
import com.privomex.fighter.moreplay.bean.ActiveMissionReq
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import ui.toast.Toast2

class RewardPresenter(view: RewardView) : BasePresenter<RewardView>(view) {
    /**
     * Sends this app's package name and the given gpUuid. A null response or any non-zero code
     * yields showMissionError, and otherwise the response detail goes straight to showMissions.
     */
    fun activateMission(gpUuid: String) {
        val packageName = App.context.packageName
        val req = ActiveMissionReq(pkg=packageName, wechat_open_id = null)
        if (UserConfigStore.wechatOpenId != "") {
            req.wechat_open_id = UserConfigStore.wechatOpenId
        }
        req.act_gp_uuid = gpUuid
        Api.activeMission(req) {
            when {
                it == null -> {
                    view.showMissionError()
                }
                it.code != 0 -> {
                    view.showMissionError()
                }
                else -> {
                    view.showMissions(it.detail)
                }
            }
        }

    }

    /**
     * Plain cash claim: it passes null where obtainCashWithAd passes ecpm, ad id and transaction
     * id, and the view always receives rewardType and rewardTimes of 0.
     */
    fun obtainCash(cashAmount: Int) {
        val obtainCashReq =
            ObtainCashReq(null, cashAmount, null, null, null)
        if (UserConfigStore.wechatOpenId != "") {
            obtainCashReq.wechat_open_id = UserConfigStore.wechatOpenId
        }
        Api.obtainCash(obtainCashReq) {
            // A null response both shows a toast and reports the error to the view.
            if(it==null){
                Toast2.makeText(App.context,"获取奖励异常，请稍后再试").show()
                view.showRewardError()
            }else{
                // 20014 and 20016 still carry a reward; 20017 means the cash limit is reached
                when (it.code) {
                    0 -> {
                        val rewardResp = it.detail!!
                        view.showReward(rewardResp, 0, 0)
                    }
                    20014 -> {
                        UmengEventManager.trackEvent("unusal_case", "err_code" to "qn_${it.code}")
                        view.showReward(it.detail!!,  0, 0)
                    }
                    20016 -> {
                        UmengEventManager.trackEvent("unusal_case", "err_code" to "qn_${it.code}")
                        view.showReward(it.detail!!,  0, 0)
                    }
                    20017 -> {
                        UmengEventManager.trackEvent("unusal_case", "err_code" to "qn_${it.code}")
                        view.showCashLimit()
                    }
                    else -> {
                        // Unmatched codes are logged bare, so a code of 500 is logged as err_code
                        // "500", while the listed codes carry a prefix, as in "qn_20017".
                        UmengEventManager.trackEvent("unusal_case", "err_code" to "${it.code}")
                        view.showRewardError()
                    }
                }
            }

        }
    }

    /**
     * rewardType goes into the request, and rewardTimes is never sent; both are only echoed back
     * to showReward.
     */
    fun obtainCashWithAd(
        cashAmount: Int, ecpm: Float?,
        rewardAdId: String,
        rewardTransId: String,
        rewardType: Int, rewardTimes: Int
    ) {
        val obtainCashReq =
            ObtainCashReq(null, cashAmount, ecpm, rewardAdId,  rewardTransId, rewardType)
        if (UserConfigStore.wechatOpenId != "") {
            obtainCashReq.wechat_open_id = UserConfigStore.wechatOpenId
        }
        if (ecpm != null) {
            obtainCashReq.ecpm = ecpm
        }
        // Unlike obtainCash, a null response here shows no toast, only showRewardError.
        Api.obtainAdCash(obtainCashReq) {
            when {
                it == null -> {
                    view.showRewardError()
                }
                else -> {
                    // Same code mapping as obtainCash, except the view receives the caller's
                    // rewardType and rewardTimes instead of 0.
                    when (it.code) {
                        0 -> {
                            val rewardResp = it.detail!!
                            view.showReward(rewardResp, rewardType, rewardTimes)
                        }
                        20014 -> {
                            UmengEventManager.trackEvent("unusal_case", "err_code" to "qn_${it.code}")
                            view.showReward(it.detail!!,  rewardType, rewardTimes)
                        }
                        20016 -> {
                            UmengEventManager.trackEvent("unusal_case", "err_code" to "qn_${it.code}")
                            view.showReward(it.detail!!,  rewardType, rewardTimes)
                        }
                        20017 -> {
                            UmengEventManager.trackEvent("unusal_case", "err_code" to "qn_${it.code}")
                            view.showCashLimit()
                        }
                        else -> {
                            UmengEventManager.trackEvent("unusal_case", "err_code" to "${it.code}")
                            view.showRewardError()
                        }
                    }

                }
            }
        }
    }
}
