/*
 * Runs a repeating countdown that credits news reading at the end of a period when the news feed's
 * ad-click flag is set. Each tick only logs the time left and the flag. onFinish adds 2 to the
 * stored read count and posts a task-finished event when the looked-up task is in state 1. It then
 * restarts the timer, so it loops until cancelled.
 */
package com.privomex.fighter.uitls

import android.os.CountDownTimer
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.storage2.ResetConfigStore
import news.feed.NewsFragment
import org.greenrobot.eventbus.EventBus

class CountTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        "onTick:        $millisUntilFinished        isTouch:   ${NewsFragment.adClicked}".loge()
    }

    override fun onFinish() {
        // The flag is cleared before crediting, so one feed click credits only one period.
        if (NewsFragment.adClicked) {
            NewsFragment.adClicked = false
            var seeNews = ResetConfigStore.newSeeNumber
            ResetConfigStore.newSeeNumber = 2 + seeNews
            val task = TaskManager.findTask(0, "65238f05-f1e3-4ffd-b5a9-81b6e2a4897f")
            if (task != null) {
                val taskState = TaskManager.getTaskState(task)
                if (taskState == 1) {
                    EventBus.getDefault().post(TaggedMessage("HAVE_FINISHED_DAY_TASK"))
                }
            }
        }
        this.start()
    }
}
