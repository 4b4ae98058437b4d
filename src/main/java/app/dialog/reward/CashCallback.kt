/*
 * A callback that receives the server response once a cash reward has been claimed.
 */
package app.dialog.reward

import com.privomex.fighter.moreplay.bean.ObtainCashResp

interface CashCallback {
    /**
     * 领取奖金
     */
    fun onCashReceived(resp: ObtainCashResp)
}
