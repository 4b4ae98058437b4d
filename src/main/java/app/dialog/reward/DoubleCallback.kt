/*
 * Receives the doubling dialog's outcome: onDoubleReward when the user picks doubling, and
 * onClosed when they close it instead.
 */
package app.dialog.reward

import com.privomex.fighter.moreplay.bean.ActiveMissionDetailResp
import com.privomex.fighter.moreplay.bean.ObtainCashResp

interface DoubleCallback {
    fun onDoubleReward(
        mission: ActiveMissionDetailResp,
        coin: Int
    )

    fun onClosed(resp: ObtainCashResp, mission: ActiveMissionDetailResp)
}
