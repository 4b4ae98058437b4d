/*
 * Decides which reward tasks may run, tracks their progress, and reports completions and the daily
 * sign-in, all over the task list cached in TaskConfigStore. fetchTaskList refreshes that cache
 * and then calls recalculateProgress, which copies used counts into ResetConfigStore counters.
 * getTaskState compares those counters with each task's reach_condition. completeTask records the
 * completion time, claims coins through Api.obtainCoin, updates the coin total, posts refresh
 * events and fetches the list again.
 */
package app.coin.task

import app.applist.DeviceIdManager
import app.cash.api.Api
import app.model.TaggedMessage
import app.storage2.AppConfigStore
import app.storage2.PureModeStore
import app.storage2.ResetConfigStore
import app.storage2.UserConfigStore
import app.umeng.UmengEventManager
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import org.greenrobot.eventbus.EventBus

object TaskManager {

    /** 是否需要执行指定任务 */
    fun canExecute(actType: Int, groupUuid: String? = null): Boolean {
        // A null or empty groupUuid searches the whole list; otherwise only that group's tasks are
        // searched.
        val task = if (groupUuid.isNullOrEmpty()) findTask(actType)
                   else findTask(actType, groupUuid)
        if (task == null) return false

        if (PureModeStore.isActive) {
            "${task.act_name} 纯净模式 不执行任务"
            return false
        }
        // cooldown_time is in seconds and the bound is inclusive. With cooldown_time 60, a
        // completion 60000 ms ago still blocks, and 60001 ms passes.
        if (System.currentTimeMillis() - TaskConfigStore.getTaskCompleteTime(actType) <= task.cooldown_time * 1000) {
            "${task.act_name}任务冷却时间内 不执行任务"
            return false
        }
        // first holds seconds since install as text, and null counts as "0". A non-numeric value
        // makes toLong throw.
        val newbieMs = (task.first ?: "0").toLong() * 1000
        if (System.currentTimeMillis() - AppConfigStore.installTime <= newbieMs) {
            "${task.act_name}任务新手时间内 不执行任务"
            return false
        }
        // The task is blocked once used_count reaches day_limit, or goes beyond it.
        if (task.used_count >= task.day_limit) {
            "${task.act_name}任务当日完成次数上限 不执行任务"
            return false
        }
        if (task.total_used_count >= task.total_limit) {
            "${task.act_name}任务总完成次数上限 不执行任务"
            return false
        }
        return true
    }

    /** 进度重新计算 */
    fun recalculateProgress() {
        // Lucky-red and flop progress are each the sum of a type-specific task and one grouped
        // type-4 task. For example, a type 8 task with used_count 3 plus its group task with 2
        // gives luckyRedNumber 5. Later tasks of the same type overwrite earlier ones rather than
        // adding.
        var luckyRedGroupCount = 0; var luckyRedCount = 0
        var flopGroupCount = 0; var flopCount = 0
        val taskList = TaskConfigStore.taskList
        for (task in taskList) {
            // Only tasks whose reach_condition is exactly 1 feed the counters.
            if (task.reach_condition != 1) continue
            when (task.act_type) {
                8  -> luckyRedCount = task.used_count
                11 -> flopCount = task.used_count
                4  -> {
                    if (task.act_group_uuid == "10f0faea-79f7-48e2-af81-d69f38ad4c33") luckyRedGroupCount = task.used_count
                    if (task.act_group_uuid == "6c60c93a-8a82-49fe-8cec-6dfea0f6eb67") flopGroupCount = task.used_count
                }
                2  -> {
                    ResetConfigStore.idiomAnswerNumber = task.used_count
                    // The event fires only when the total changes, so refetching with the same
                    // total posts nothing.
                    if (TaskConfigStore.circleFinishNum != task.total_used_count) {
                        TaskConfigStore.circleFinishNum = task.total_used_count
                        EventBus.getDefault().post(TaggedMessage("user_finished_circle", null))
                        val everyDayTask = findTask(2, "65238f05-f1e3-4ffd-b5a9-81b6e2a4897f")
                        // State 1 means the condition is met while the daily limit is not yet
                        // filled.
                        if (everyDayTask != null && getTaskState(everyDayTask) == 1) {
                            EventBus.getDefault().post(TaggedMessage("HAVE_FINISHED_DAY_TASK"))
                        }
                    }
                }
                // Types 2 and 23 both write idiomAnswerNumber, so whichever comes later in the
                // list wins.
                23 -> ResetConfigStore.idiomAnswerNumber = task.used_count
            }
        }
        ResetConfigStore.luckyRedNumber = luckyRedGroupCount + luckyRedCount
        ResetConfigStore.flopNumber = flopGroupCount + flopCount
    }

    /**
     * 获取设备 ID 后拉取任务列表。
     * 成功后保存列表、广播事件并重新计算进度。
     */
    fun fetchTaskList() {
        // If the fetch fails or returns null, the cached list is kept and nothing is posted.
        DeviceIdManager.getOaid { oaid, devId ->
            Api.fetchFlashTasks { isSuc, list ->
                if (isSuc && list != null) {
                    list.toString()
                    // The list is saved before the event and the recalculation, so both read the
                    // new list.
                    TaskConfigStore.taskList = list
                    EventBus.getDefault().post(TaggedMessage("flash_task_list", null))
                    recalculateProgress()
                }
            }
        }
    }

    /** 任务状态：2 当日次数已满，1 已达成条件，0 未达成 */
    fun getTaskState(taskBean: TaskBean): Int {
        // Types not listed here count as progress 0, so they reach state 1 only when
        // reach_condition is 0 or less.
        val progress: Int = when (taskBean.act_type) {
            0                           -> ResetConfigStore.newSeeNumber
            1                           -> ResetConfigStore.videoPlayNumber
            2                           -> ResetConfigStore.idiomAnswerNumber
            8                           -> ResetConfigStore.luckyRedNumber
            11                          -> ResetConfigStore.flopNumber
            23                          -> ResetConfigStore.idiomAnswerNumber
            else                        -> 0
        }
        // The day-limit check comes first, so a filled day reports 2 even when the condition is
        // met. For example, day_limit 5 with used_count 5 gives 2, and reach_condition 3 with
        // progress 4 gives 1.
        return if (taskBean.day_limit == taskBean.used_count) 2
               else if (taskBean.reach_condition <= progress) 1 else 0
    }

    /** 查找指定类型的任务，有多个时取最后一个 */
    fun findTask(actType: Int, groupUuid: String? = null): TaskBean? {
        val list = if (groupUuid.isNullOrEmpty()) TaskConfigStore.taskList
                   else getTasksByGroup(groupUuid)
        return list.lastOrNull { it.act_type == actType }
    }

    fun getTasksByGroup(act_group_uuid: String): ArrayList<TaskBean> {
        val list = TaskConfigStore.taskList
        val groupList = ArrayList<TaskBean>()
        for (task in list) {
            "getTaskBeansByGroupUuid: act_group_uuid:${task.act_group_uuid}   act_group_uuid:$act_group_uuid"
            // Matching is exact, so tasks with a null group never match a given uuid.
            if (task.act_group_uuid == act_group_uuid) groupList.add(task)
        }
        return groupList
    }

    /** 获取当日签到金币数文本。 */
    fun getSignInCoinText(): String {
        val signList = TaskConfigStore.getSignInList()
        val signBean = TaskConfigStore.getSignTodayBean()
        // The entry whose act_type (day number) is today's is read; with no bean, day 1, and a
        // missing day falls back to "1000".
        return signList.firstOrNull { it.act_type == (signBean?.act_type ?: 1) }?.coin?.toString() ?: "1000"
    }

    /**
     * 执行签到：
     * 今日已签到则直接调用 [onSignInSuc]；否则拉取签到列表并签到，成功后调用 [onSignInSuc]。
     */
    fun signIn(onSignInSuc: () -> Unit) {
        // Once signed in today, the callback runs at once and no request is made.
        if (ResetConfigStore.isSignInToday) {
            onSignInSuc()
            return
        }
        Api.fetchSignInList { isSuc, list ->
            if (!isSuc || list.isNullOrEmpty()) return@fetchSignInList
            TaskConfigStore.setSignInList(list)
            var signDay = -1
            for (task in list) {
                // The first entry with can_sign true becomes today's entry; a null can_sign counts
                // as false.
                if (task.can_sign == true) {
                    signDay = task.act_type
                    TaskConfigStore.setSignTodayBean(task)
                    break
                }
            }
            "签到任务列表获取成功 当前可签到天数$signDay 可签到金币" + TaskConfigStore.getSignTodayBean()?.coin
            if (signDay != -1) {
                val signBean = TaskConfigStore.getSignTodayBean()
                val params = ObtainCoinParams(signDay, isSignInTask = true)
                // A missing act_id is sent as -1.
                Api.obtainCoin(signBean?.act_id ?: -1, params) obtainCoinCall@{ isSuc, data ->
                    "签到任务金币下发 isSuc-->" + isSuc + "  coin-->" + data?.coin
                    if (!isSuc || data == null) return@obtainCoinCall
                    // The flag is set before the callback, so the callback already sees today as
                    // signed.
                    ResetConfigStore.isSignInToday = true
                    onSignInSuc()
                    UserConfigStore.userCoin = data.total_coin
                    EventBus.getDefault().post(TaggedMessage("refresh_user_coin_count", null))
                    UmengEventManager.trackEvent("sign_in_red", "days" to signDay)
                }
            } else {
                // 没有可签到的天数：记录第一个完成次数不为负的任务，并标记今日已签到
                for (task in list) {
                    // If every entry has a negative used_count, nothing is saved and isSignInToday
                    // stays false.
                    if (task.used_count < 0) continue
                    TaskConfigStore.setSignTodayBean(task)
                    ResetConfigStore.isSignInToday = true
                    break
                }
            }
        }
    }

    interface TaskCallback {
        fun onSuccess(coin: Int)
        fun onFailed()
    }

    /**
     * 上报任务完成：
     * 1. 记录完成时间
     * 2. 上报服务器，并回调 [callback]
     * 3. 重新拉取任务列表
     *
     * @param actType       任务类型
     * @param optionParam   可选参数，透传给 obtainCoin
     * @param callback      金币下发结果回调
     * @param explicitActId 可选的 act_id；传入时直接使用，跳过从 TaskConfigStore 查找
     * @param groupUuid     可选 act_group_uuid，仅在未传 explicitActId 时用于 findTask 匹配
     */
    fun completeTask(
        actType: Int,
        optionParam: ObtainCoinParams? = null,
        callback: TaskCallback,
        explicitActId: Int? = null,
        groupUuid: String? = null
    ) {
        "onTaskComplete ${TaskConfigStore.videoSucceedTime}"
        // The time is recorded before the claim, so the cooldown starts even when no act id is
        // found or the claim fails.
        TaskConfigStore.recordTaskComplete(actType)

        val actId = explicitActId ?: (if (groupUuid.isNullOrEmpty()) findTask(actType)
                                      else findTask(actType, groupUuid))?.act_id

        // Without an act id, the callback fails at once and the list is not refetched.
        if (actId == null) { callback.onFailed(); return }
        Api.obtainCoin(actId, optionParam) obtainCoinCall@{ isSuc, data ->
            if (isSuc && data != null) {
                callback.onSuccess(data.coin)
                UserConfigStore.userCoin = data.total_coin
                EventBus.getDefault().post(TaggedMessage("refresh_user_coin_count", null))
            } else {
                callback.onFailed()
            }
            // The list is refetched after either outcome so that used counts and states are
            // refreshed.
            fetchTaskList()
        }
    }

    /** 隐藏红包等定时任务当前是否可再次执行（冷却已结束） */
    fun isTaskFinished(actType: Int): Boolean = canExecute(actType)

    /** 计算进度比例（除以 33000）。 */
    fun getProgressRatio(coin: Int): Double {
        // For example, 16500 gives 0.5. Nothing caps the result, so a coin above 33000 gives more
        // than 1.
        return coin.toDouble() / 33000
    }
}
