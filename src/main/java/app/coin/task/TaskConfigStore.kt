/*
 * Persists task state in the MMKV store named "task_config". Counters and a first-draw flag are
 * plain values, and each act type has its own completion timestamp. The task list, the sign-in
 * list and today's sign-in entry are stored as Gson JSON. Readers turn an empty or unparsable
 * string into an empty list or null instead of throwing.
 */
package app.coin.task

import android.text.TextUtils
import app.storage2.MmkvStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.privomex.fighter.bean.coin.TaskBean

object TaskConfigStore : MmkvStore("task_config") {

    /**
     * Reads 0 until first written; recalculateProgress compares it with the circle task's
     * total_used_count to detect a change.
     */
    var circleFinishNum: Int get() = mmkv.decodeInt("circle_finish_num")
        set(value) {
            mmkv.encode("circle_finish_num", value)
        }

    var drawAdShowNum: Int get() = mmkv.decodeInt("draw_ad_show_num")
        set(value) {
            mmkv.encode("draw_ad_show_num", value)
        }

    /**
     * Defaults to true when the key has never been written.
     */
    var isFirstDraw: Boolean get() = mmkv.decodeBool("is_first_draw_ad", true)
        set(value) {
            mmkv.encode("is_first_draw_ad", value)
        }

    fun getSignInList(): List<TaskBean> {
        val json = mmkv.decodeString("task_sign_in_list", "")
        if (TextUtils.isEmpty(json)) return ArrayList()
        val type = object : TypeToken<List<TaskBean>>() {}.type
        return try { Gson().fromJson(json, type) } catch (e: Exception) { ArrayList() }
    }

    fun setSignInList(list: List<TaskBean>) {
        mmkv.encode("task_sign_in_list", Gson().toJson(list))
    }

    fun getSignTodayBean(): TaskBean? {
        val json = mmkv.decodeString("sign_today_date_bean", "")
        if (TextUtils.isEmpty(json)) return null
        val type = object : TypeToken<TaskBean>() {}.type
        return try { Gson().fromJson(json, type) } catch (e: Exception) { null }
    }

    /**
     * A null bean is written as JSON null, which getSignTodayBean reads back as null.
     */
    fun setSignTodayBean(bean: TaskBean?) {
        mmkv.encode("sign_today_date_bean", Gson().toJson(bean))
    }

    /**
     * The key is built from the type, e.g. actType 8 gives "8_task_complete_time". An unrecorded
     * type returns 0, so the cooldown check in canExecute passes.
     */
    fun getTaskCompleteTime(actType: Int): Long =
        mmkv.decodeLong("${actType}_task_complete_time", 0L)

    fun recordTaskComplete(actType: Int) {
        mmkv.encode("${actType}_task_complete_time", System.currentTimeMillis())
    }

    val videoSucceedTime: Long get() = mmkv.decodeLong("video_succeed_time", 0L)

    /**
     * Each get parses the stored JSON again, so callers that loop over tasks should read it once.
     */
    var taskList: List<TaskBean> get() {
        val json = mmkv.decodeString("taskData", "")
        if (TextUtils.isEmpty(json)) return ArrayList()
        val type = object : TypeToken<List<TaskBean>>() {}.type
        return try { Gson().fromJson(json, type) } catch (e: Exception) { ": --------"+ e.message;ArrayList() }
    }
        set(list) {
            mmkv.encode("taskData", Gson().toJson(list))
        }
}
