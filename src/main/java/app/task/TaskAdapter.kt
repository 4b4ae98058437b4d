/*
 * Binds task rows for a list. For each row it reads a local progress counter chosen by act_type
 * and derives a state from it: not done (0), claimable (1) or daily limit reached (2). The state
 * decides the progress text, the button background and what a button tap does. pendingShow is
 * adapter-wide state that the first claimable row bound after it is set consumes, so that row
 * plays the claim animation once. Rows with act_type 3 are then re-rendered as reward-video tasks.
 * A tap on such a row goes through showRewardAd, which chains a reward-ad popup into a
 * coin-request popup.
 */
package app.task

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privomex.fighter.R
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.idiom.IdiomActivity
import com.privomex.fighter.moreplay.MorePlayFlopActivity
import com.privomex.fighter.moreplay.MorePlayLuckyActivity
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.treasure.ui.CoinRequestPopup
import com.privomex.fighter.treasure.ui.LoadRewardAdPopup
import com.privomex.fighter.uitls.gone
import com.privomex.fighter.uitls.setLimitClickListener
import com.privomex.fighter.uitls.visible
import app.storage2.ResetConfigStore
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.mine.fragment.VideoFragment
import app.umeng.UmengEventManager
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import java.math.RoundingMode
import java.text.DecimalFormat

class TaskAdapter(
    private val activity: Activity,
    data: MutableList<TaskBean>
) : BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.c9, data) {

    // 为 true 时，下一个可领取的任务显示一次领取动画
    var pendingShow = false

    init {
        // Registers R.id.af for BaseQuickAdapter's item-child click callbacks. convert also
        // attaches its own throttled listeners to the same view.
        addChildClickViewIds(R.id.af)
    }

    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        // Marking the holder non-recyclable keeps RecyclerView from reusing this row's views,
        // including its Lottie animation, for other items while the flag is set.
        holder.setIsRecyclable(false)
        val claimAnim = holder.getView<LottieAnimationView>(R.id.n2)
        // Types 2 and 23 share the idiom-answer counter. Type 3 and any unlisted type count as 0
        // done.
        val doneCount = when (item.act_type) {
            0 -> ResetConfigStore.newSeeNumber
            1 -> ResetConfigStore.videoPlayNumber
            2 -> ResetConfigStore.idiomAnswerNumber
            8 -> ResetConfigStore.luckyRedNumber
            11 -> ResetConfigStore.flopNumber
            23 -> ResetConfigStore.idiomAnswerNumber
            else -> 0
        }
        val img = when (item.act_type) {
            0 -> R.mipmap.b5
            1 -> R.mipmap.b8
            2 -> R.mipmap.b3
            3 -> R.mipmap.b1
            8 -> R.mipmap.b6
            11 -> R.mipmap.b2
            23 -> R.mipmap.b4
            else -> null
        }
        //day_limit当日总数 used_count今天完成次数
        val taskState =
            if (item.day_limit == item.used_count) 2 else if (item.reach_condition <= doneCount) 1 else 0
        // The daily-limit check comes first, so it wins even when the condition is met. With
        // day_limit 3 and used_count 3 the state is 2. With used_count 1, reach_condition 5 and
        // doneCount 6 the state is 1, and with doneCount 4 it is 0. Only exact equality gives
        // state 2.
        when (taskState) {
            //达到条件但未领取
            1 -> {
                // A claimable row shows the target on both sides, so doneCount 7 with target 5 is
                // displayed as 5/5.
                holder.setText(R.id.ag, "${item.reach_condition}/${item.reach_condition}")
                holder.setBackgroundResource(R.id.af, R.drawable.b13)
                holder.setText(R.id.af, "")
                if (pendingShow && item.day_limit != item.used_count) {
                    claimAnim.visible()
                    // The flag is cleared here, so later claimable rows bound in the same pass
                    // show no animation.
                    pendingShow = false
                } else {
                    claimAnim.gone()
                }
                holder.getView<View>(R.id.af).setLimitClickListener {
                    UmengEventManager.trackEvent("task_index",Pair("action", "receive"))
                    // The claim popup receives the task's act_type and act_id. On success it only
                    // logs a "money_receive" event, and a failure is ignored.
                    XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(
                        CoinRequestPopup(activity = activity,
                            coinType = item.act_type, callback = object :
                                TaskManager.TaskCallback {
                                override fun onSuccess(money: Int) {
                                    UmengEventManager.trackEvent("money_receive",Pair("source","task"))
                                }
                                override fun onFailed() {
                                }
                            }, taskId = item.act_id)
                    ).show()
                }
            }

            //达到当日最大领取数
            2 -> {
                holder.setText(R.id.ag, "${item.reach_condition}/${item.reach_condition}")
                holder.setBackgroundResource(R.id.af, R.drawable.b12_s)
                holder.setText(R.id.af, "")
                claimAnim.gone()

            }
            //未完成
            0 -> {
                // Only the unfinished state shows real progress, for example 2/5.
                holder.setText(R.id.ag, "${doneCount}/${item.reach_condition}")
                holder.setBackgroundResource(R.id.af, R.drawable.b12)
                holder.setText(R.id.af, "")
                claimAnim.gone()
                //点击跳转到对应任务去完成
                holder.getView<View>(R.id.af).setLimitClickListener {
                    UmengEventManager.trackEvent("task_index",
                        Pair("action", "to_finish"),
                    )
                    UmengEventManager.trackEvent("task_index",Pair("task_id",item.act_id.toString()))

                    // Types 0, 1 and 2 switch tabs through an EventBus message (type 0 to tab 1,
                    // types 1 and 2 to tab 0). Types 8, 11 and 23 open their activities. Any other
                    // type only logs the events.
                    when (item.act_type) {
                        0 -> EventBus.getDefault()
                            .post(TaggedMessage("tab_change", 1))

                        1 -> EventBus.getDefault()
                            .post(TaggedMessage("tab_change", 0))

                        8 -> context.startActivity(Intent(context, MorePlayLuckyActivity::class.java))
                        11 -> context.startActivity(Intent(context, MorePlayFlopActivity::class.java))
                        23 -> context.startActivity(Intent(context, IdiomActivity::class.java))
                        2 -> EventBus.getDefault()
                            .post(TaggedMessage("tab_change", 0))
                    }
                }
            }
        }
        // For unknown types img is null, and the icon view is left unchanged.
        img?.let { holder.setImageResource(R.id.aw, it) }
        holder.setTextColor(R.id.af, Color.WHITE)
        holder.setText(R.id.ak, item.act_name)
        val itemCoin = item.coin
        //超过万 使用w单位
        val showCoin = if (itemCoin > 99999) {
            val df = DecimalFormat("0.##")
            df.roundingMode = RoundingMode.FLOOR
            val result = df.format(itemCoin / 10000.00)
            "    ${result}w"
        } else {
            "    +${itemCoin}   "
        }
        holder.setText(R.id.aq, showCoin)
        //看视频任务：显示剩余次数
        if (item.act_type == 3) {
            //当前剩余次数
            val leftCount = item.day_limit - item.used_count
            // This block runs after the state branch and overrides its button for act_type 3. With
            // day_limit 5 and used_count 2, leftCount is 3, the button is active and a tap starts
            // the reward ad. At 0 or below only the disabled background is set.
            if (leftCount > 0) {
                holder.setText(R.id.af, "")
                holder.setBackgroundResource(R.id.af, R.drawable.b13)
                holder.getView<View>(R.id.af).setLimitClickListener {
                    showRewardAd(activity, item.act_id)
                }
            } else {
                //达到最大次数后 领取按钮不可点
                holder.setText(R.id.af, "")
                holder.setBackgroundResource(R.id.af, R.drawable.b12_s)
            }
            // The progress text shows the remaining count instead of done/target, and the coin
            // amount is hidden.
            holder.setText(R.id.ag, "${leftCount}")
            holder.getView<View>(R.id.aq).gone()
        }
    }

    /**
     * Shows a reward-ad popup. When the reward is earned, it opens a type 3 coin request carrying
     * the ad id, the price as preEcpm and the transId, so the claim is tied to that ad view.
     */
    fun showRewardAd(activity: Activity, taskId: Int) {
        XPopup.Builder(activity).isDestroyOnDismiss(true).asCustom(
            LoadRewardAdPopup(activity = activity, adPlacement = "", adScene = "video_reward",
                callback = object : LoadRewardAdPopup.RewardCallback {
                    override fun onRewardEarned(adId: String, price: Double, transId: String?) {
                        XPopup.Builder(activity)
                            .isDestroyOnDismiss(true)
                            .asCustom(
                                CoinRequestPopup(
                                    activity = activity, coinType = 3, params = ObtainCoinParams(
                                        type = 3,
                                        gmAdId = adId,
                                        preEcpm = price,
                                        transId = transId
                                    ), callback = object :
                                        TaskManager.TaskCallback {
                                        override fun onSuccess(money: Int) {
                                            UmengEventManager.trackEvent("video_reward",Pair("money",money.toString()))
                                        }

                                        override fun onFailed() {
                                        }
                                    }, taskId = taskId
                                )
                            ).show()
                        // Runs right after the coin popup is shown, without waiting for the
                        // claim's success or failure.
                        VideoFragment.clearViewCache()
                    }
                })
        ).show()
    }
}
