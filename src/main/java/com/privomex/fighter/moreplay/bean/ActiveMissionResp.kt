/*
 * Groups a status code, a message, a timestamp and a list of ActiveMissionDetailResp entries into
 * one response object.
 */
package com.privomex.fighter.moreplay.bean

data class ActiveMissionResp(var code:Int,
                             var msg:String,
                             var ts:Long,
                             var detail:List<ActiveMissionDetailResp>)
