/*
 * Reports failure to a task-status callback as false with no task list.
 */
package app.cash.api

import com.privomex.fighter.bean.coin.TaskBean

class TaskStatusFailureNotifier(private val callback: (Boolean, List<TaskBean>?) -> Unit) {
    suspend operator fun invoke() {
        callback(false, null)
    }
}
