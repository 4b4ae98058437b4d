/*
 * Screen callbacks for mission results, cash rewards, the cash-limit case and their errors; reward
 * type and times are 0 for claims without an ad.
 */
package app.reward

import app.ui.base.BaseView
import com.privomex.fighter.moreplay.bean.ActiveMissionDetailResp
import com.privomex.fighter.moreplay.bean.ObtainCashResp

interface RewardView: BaseView {
    fun showMissions(missions: List<ActiveMissionDetailResp>)
    fun showMissionError()
    fun showCashLimit()

    fun showReward(resp: ObtainCashResp, rewardType: Int, rewardTimes: Int)
    fun showRewardError()
}
