/*
 * Reports success to a task-status callback as true, passing the response's detail as the task
 * list.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.coin.TaskBean

class TaskStatusSuccessNotifier(
    private val callback: (Boolean, List<TaskBean>?) -> Unit,
    private val bean: BaseBean<List<TaskBean>>
) {
    suspend operator fun invoke() {
        callback(true, bean.detail)
    }
}
