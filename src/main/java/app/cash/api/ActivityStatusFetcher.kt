/*
 * Fetches the activity task list for the user stored in UserConfigStore and reports the outcome
 * through a (success, tasks) callback. The request runs in the caller's coroutine context, and
 * only the report is switched to the main dispatcher through the success or failure notifier.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.bean.request.RequestUserBean
import app.storage2.UserConfigStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * signIn set to true picks the sign-in task endpoint instead of the general activity task
 * endpoint.
 */
class ActivityStatusFetcher(private val callback: (Boolean, List<TaskBean>?) -> Unit, private val signIn: Boolean = false) {
    suspend operator fun invoke() {
        try {
            val requestUserBean = RequestUserBean(
                "com.privomex.fighter",
                UserConfigStore.wechatOpenId
            )
            val call = if (signIn) Api.api().getSignActivityTasks(requestUserBean) else Api.api().getActivityTasks(requestUserBean)
            val response = call.execute()
            val bean = response.body()
            // Success needs a 2xx status, a non-null body and code 0; anything else, a thrown
            // request included, reports failure.
            if (response.isSuccessful && (bean != null) && bean.code == 0) {
                "getActivityStatusCall: -----> ${bean.msg}"
                withContext(Dispatchers.Main) { TaskStatusSuccessNotifier(callback, bean)() }
            } else {
                withContext(Dispatchers.Main) { TaskStatusFailureNotifier(callback)() }
                "getActivityStatusCall: -----> ${bean?.msg}"
            }
        } catch (e: Exception) {
            // An exception from building or executing the request ends in the same false, null
            // report.
            withContext(Dispatchers.Main) { TaskStatusFailureNotifier(callback)() }
        }
    }
}
