/*
 * Fetches active missions with a synchronous execute() call and passes the body to the callback on
 * the main dispatcher, or null when the response is unsuccessful or an exception is thrown.
 */
package app.cash.api

import com.privomex.fighter.moreplay.bean.ActiveMissionReq
import com.privomex.fighter.moreplay.bean.ActiveMissionResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 获取有效任务
 * @param block ((ActiveMissionResp?) -> Unit)
 */
internal suspend fun activeMissionFetch(req: ActiveMissionReq, block: (resp: ActiveMissionResp?) -> Unit) {
    try {
        // execute() runs in whatever context calls this function, because the function does not
        // switch dispatcher before it.
        val execute = Api.api().getActiveMission(req).execute()
        val resp = execute.body()
        // Only a successful status passes the body on, and even then the body may be null.
        if (execute.isSuccessful) {
            withContext(Dispatchers.Main) {
                block(resp)
            }
        } else {
            withContext(Dispatchers.Main) {
                block(null)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        // 日志文本只被拼接，没有输出
        "获取有效任务 - 过程崩溃->" + e.message
        withContext(Dispatchers.Main) {
            block(null)
        }
    }
}
