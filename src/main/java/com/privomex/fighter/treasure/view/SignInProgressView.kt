/*
 * Displays the sign-in track as a custom ConstraintLayout. Every constructor inflates the same
 * layout into itself. bindSignTasks splits the task list into a row for days 1–7 and a row for
 * milestone days 10, 14, 21 and 30, builds one item per task and then sets a Lottie progress bar.
 * Each call adds views to the containers without removing earlier ones.
 */
package com.privomex.fighter.treasure.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.uitls.ColorUtil

class SignInProgressView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflateLayout(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateLayout(context)
    }

    fun bindSignTasks(
        signTaskList: List<TaskBean>,
        todayDays: Int
    ) {
        val signTaskContainer = findViewById<LinearLayout>(R.id.signTaskContainer)
        val backTaskContainer = findViewById<LinearLayout>(R.id.backTaskContainer)
        val insertViews = mutableListOf<View>()


        signTaskList.forEach {
            if (it.act_type <= 7) {
                signTaskContainer.addView(createTaskItemView(it, todayDays))
            }
            // Each milestone item is inserted at index 0, so the back row shows them in reverse
            // list order: a list ordered 10, 14, 21, 30 appears as 30, 21, 14, 10.
            if (listOf(10, 14, 21, 30).contains(it.act_type)) {
                insertViews.add(0, createTaskItemView(it, todayDays))
            }
        }

        insertViews.forEach {
            backTaskContainer.addView(it)
        }
        updateProgress(todayDays)
    }


    fun createTaskItemView(signInBean: TaskBean, todayDays: Int): View {
        // Days 14 and 21 share one icon and day 30 has its own; every other day, including 1–7 and
        // 10, gets the box icon.
        val boxId = when (signInBean.act_type) {
            14, 21 -> R.mipmap.ic_task_live
            30 -> R.mipmap.ic_task_jinbi
            else -> R.mipmap.ic_task_baoxiang
        }
        // The item is inflated with no parent, so it gets no layout params from the container; the
        // weight-1 params set below give every item in a row an equal share of the width.
        val itemView = LayoutInflater.from(context).inflate(R.layout.treasure_sign_task_item, null, false)
        val tvGoldAmount = itemView.findViewById<TextView>(R.id.tvGoldAmount)
        val tvDay = itemView.findViewById<TextView>(R.id.tvDay)
        // Days at or before the signed count are recoloured as reached.
        if (signInBean.act_type <= todayDays) {
            tvGoldAmount.setTextColor(
                ColorUtil.getColor(
                    App.context,
                    R.color.treasure_task_2th_color
                )
            )
            tvDay.setTextColor(
                ColorUtil.getColor(
                    App.context,
                    R.color.treasure_task_2th_color
                )
            )
        }
        tvGoldAmount.text = signInBean.coin.toString()
        tvDay.text = "${signInBean.act_type}天"
        // Today's item replaces its day label; day 7 uses a different text from the other days.
        if (signInBean.act_type == todayDays) {
            if (todayDays == 7) {
                tvDay.text = "已签到"
            } else {
                tvDay.text = "今日已签"
            }
        }
        val ivGold = itemView.findViewById<ImageView>(R.id.ivGold)
        ivGold.setImageResource(boxId)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        )
        itemView.layoutParams = layoutParams
        return itemView
    }


    fun inflateLayout(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.treasure_sign_in_progress_view, this, true)
    }

    /**
     * Maps the signed day count to a fraction of the animation in piecewise steps. For example,
     * day 2 gives 0.03+0.07=0.10, day 12 gives 0.63+0.03×2=0.69 and day 25 gives 0.86+0.01×4=0.90.
     * Any count outside 1..30, including 0, gives 0.
     */
    fun updateProgress(todayDays: Int) {
        val progress = when (todayDays) {
            in 1..3 -> 0.03f + 0.07f * (todayDays-1) // 1-3 天从 3% 起，每天增加 7%
            4 -> 0.23f//已经到4天,进度条调整到23%
            5 -> 0.29f//已经到5天,进度条调整到29%
            6 -> 0.35f//已经到6天,进度条调整到35%
            7 -> 0.40f    //已经到7天,进度条调整到40%
            8 -> 0.49f   //已经到8天,进度条调整到49%
            9 -> 0.58f   //已经到9天,进度条调整到58%
            10 -> 0.63f  //已经到10天,进度条调整到63%
            in 11..13 -> 0.63f + 0.03f * (todayDays-10)// 11-13 天从 63% 起，每天增加 3%
            14 -> 0.74f  //已经到14天,进度条调整到74%
            in 15..20 -> 0.74f + 0.015f * (todayDays-14)  // 15-20 天从 74% 起，每天增加 1.5%
            21-> 0.86f//已经到21天,进度条调整到86%
            in 22..29 -> 0.86f + 0.01f * (todayDays - 21)// 22-29 天从 86% 起，每天增加 1%
            30-> 1f// 已经到30天,进度条 100%
            else -> 0f
        }
        // Lottie's progress takes a value from 0 to 1 and shows the matching point of the
        // animation without playing it.
        findViewById<LottieAnimationView>(R.id.progressView).progress = progress
    }


}
