/*
 * Generic response holder whose detail payload of type T may be null, so callers must handle it
 * being absent.
 */
package com.privomex.fighter.moreplay.bean

data class BaseWithdrawBean<T>(var code:Int,var msg: String,var ts: Long,var detail:T?)
