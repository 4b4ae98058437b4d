/*
 * Builds the "mine" tab, showing the user's avatar, nickname and coin balance, a server-driven
 * list of fast withdrawals, and a footer where the user picks one of three amounts and withdraws
 * it. Views are created in onCreateView, and onViewCreated then registers for EventBus, builds the
 * list and starts three server loads: user info, tasks and the withdrawal list, and the three
 * amounts. The chosen tab writes amount and selectedId, which the footer button reads before
 * calling requestWithdraw; list rows call the same method directly. A successful withdrawal posts
 * a coin refresh event that this fragment receives itself, and it then reloads the list.
 */
package app.mine.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.coin.FastWithdrawBean
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.dialog.InsufficientShowPopup
import com.privomex.fighter.dialog.TiShowPopup
import com.privomex.fighter.dialog.WechatLoginPopup
import com.privomex.fighter.dialog.WithdrawHintPopup
import com.privomex.fighter.dialog.WithdrawSuccessPopup
import com.privomex.fighter.ui.activity.SettingActivity
import com.privomex.fighter.ui.activity.WithdrawRecordActivity
import com.privomex.fighter.uitls.GlideCircleWithBorder
import com.privomex.fighter.uitls.gone
import com.privomex.fighter.uitls.setLimitClickListener
import com.privomex.fighter.uitls.setVisibleOrGone
import com.privomex.fighter.uitls.visible
import com.privomex.fighter.uitls.DeviceUtils
import com.lxj.xpopup.XPopup
import app.cash.api.Api
import app.coin.task.TaskConfigStore
import app.coin.task.TaskManager
import app.model.TaggedMessage
import app.storage2.PureModeStore
import app.storage2.UserConfigStore
import app.umeng.UmengEventManager
import java.math.RoundingMode
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : Fragment() {

    /**
     * Inflated in onCreateView and attached to the adapter in setupViews; every method touching it
     * must run after onCreateView.
     */
    private lateinit var headerView: View
    private lateinit var footerView: View

    /**
     * Lazy, so the adapter only exists once setupViews first attaches it to the RecyclerView.
     */
    private val adapter: FastWithdrawAdapter by lazy {
        FastWithdrawAdapter(this@MineFragment)
    }
    /**
     * A value of 0.0 means no amount tab has been chosen, and the withdraw button then only shows
     * a toast.
     */
    private var amount = 0.0
    /**
     * Server id of the chosen amount tab, sent with amount by the footer withdraw button.
     */
    private var selectedId = ""
    /**
     * Index i holds the id for amount tab i; it stays empty until loadWithdrawAmounts returns.
     */
    private val ids = arrayListOf<String>()

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The header and footer are inflated here but not attached; setupViews hands them to the
        // adapter.
        headerView = inflater.inflate(R.layout.fragment_mine_header, container, false)
        footerView = inflater.inflate(R.layout.fragment_mine_footer, container, false)
        return inflater.inflate(R.layout.fragment_mine, null, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so events stop reaching the fragment once
        // its views are gone.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread because every branch touches views. One message can match more than
     * one branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TaggedMessage) {
        if (msg.matchesTag("refresh_user_info")) {
            refreshUserInfo()
        }
        if (msg.matchesTag("refresh_user_coin_count")) {
            updateCoinText()    // 更新金币文本
        }

        if (msg.matchesTag("user_finished_circle")) {
            loadFastWithdrawList()
        }

        // When the tab change carries 4 and no WeChat open id is stored, the login popup opens at
        // full screen width.
        if (msg.getContentForTag("tab_change") == 4) {
            if (UserConfigStore.wechatOpenId.isNullOrEmpty()) {
                context?.let {
                    XPopup.Builder(it)
                        .popupWidth(DeviceUtils.getScreenSize(App.context).x)
                        .asCustom(WechatLoginPopup(it))
                        .show()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        UmengEventManager.trackEvent("mine_page", "page_show" to "show")
    }

    /**
     * The order matters: setupViews attaches header and footer before the listeners and loaders
     * look up views inside them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this@MineFragment)
        setupViews()
        bindClickListeners()
        refreshUserInfo()
        loadTasks()
        loadWithdrawAmounts()   // 获取提现列表相关的参数
    }

    private fun setupViews() {
        // A missing cloud config falls back to "0", so the list only shows when the config enables
        // it and pure mode is off; otherwise the placeholder and pure-mode top bar show.
        if ((CloudConfig.myTabConfig?.config?.show ?: "0") != "0" && !PureModeStore.isActive) {
            requireView().findViewById<RecyclerView>(R.id.rv_fast_withdraw).visible()
            requireView().findViewById<LinearLayout>(R.id.ll_placeholder).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_pure_top).gone()

        } else {
            requireView().findViewById<RecyclerView>(R.id.rv_fast_withdraw).gone()
            requireView().findViewById<LinearLayout>(R.id.ll_placeholder).visible()
            requireView().findViewById<ConstraintLayout>(R.id.cl_pure_top).visible()
        }

        // Passing -1 takes the else branch, which whitens all three tabs and leaves amount and
        // selectedId unchanged.
        selectAmountTab(-1)

        footerView.findViewById<TextView>(R.id.tv_withdraw_tips).apply {
            // Assigning the flags replaces any existing paint flags with underline alone.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }

        requireView().findViewById<RecyclerView>(R.id.rv_fast_withdraw).adapter = adapter
        adapter.addHeaderView(headerView)
        adapter.addFooterView(footerView)
    }

    @SuppressLint("RemindUmengMistake")
    private fun bindClickListeners() {
        // 设置页面
        headerView.findViewById<ImageView>(R.id.iv_me_head_setting).setLimitClickListener {
            UmengEventManager.trackEvent("mine_page", "action" to "sys_set")
            startActivity(Intent(activity, SettingActivity::class.java))
        }

        // 打开微信
        headerView.findViewById<ImageView>(R.id.iv_user_icon).setLimitClickListener {
            // Tapping the avatar only acts when no WeChat open id is stored; a logged-in user gets
            // no response.
            if (UserConfigStore.wechatOpenId.isNullOrEmpty()) {
                headerView.context?.let {
                    XPopup.Builder(it)
                        .popupWidth(DeviceUtils.getScreenSize(App.context).x)
                        .asCustom(WechatLoginPopup(it)).show()
                }
            }
        }
        headerView.findViewById<TextView>(R.id.tv_user_name).setLimitClickListener {
            if (UserConfigStore.wechatOpenId.isNullOrEmpty()) {
                headerView.context?.let {
                    XPopup.Builder(it)
                        .popupWidth(DeviceUtils.getScreenSize(App.context).x)
                        .asCustom(WechatLoginPopup(it)).show()
                }
            }
        }

        // 点击"提现记录"
        headerView.findViewById<TextView>(R.id.tv_withdraw_record).setLimitClickListener {
            startActivity(Intent(activity, WithdrawRecordActivity::class.java))
            UmengEventManager.trackEvent("mine_page", "action" to "receive_note")
        }

        // 提现
        footerView.findViewById<ImageView>(R.id.tv_transfers).setLimitClickListener {
            // 判断是否登陆微信
            if (UserConfigStore.wechatOpenId.isNullOrEmpty()) {
                UmengEventManager.trackEvent("mine_page", "action" to "receive")
                footerView.context?.let {
                    XPopup.Builder(it)
                        .popupWidth(DeviceUtils.getScreenSize(App.context).x)
                        .asCustom(WechatLoginPopup(it)).show()
                }
            } else {
                // 已登录
                if (amount == 0.0) {    // "请选择提现金额"
                    ToastUtils.showShort("请选择提现金额")
                    return@setLimitClickListener
                }

                // 提现金额不足
                if ((amount * 33000) > UserConfigStore.userCoin) {
                    footerView.context?.let {
                        XPopup.Builder(it)
                            .asCustom(InsufficientShowPopup(it, this@MineFragment.activity)).show()
                    }
                } else {
                    // 满足提现条件，开始提现
                    requestWithdraw(selectedId, amount)
                }
            }
        }

        // 选择提现金额
        footerView.findViewById<FrameLayout>(R.id.csl_item_1).setLimitClickListener {
            selectAmountTab(0)
        }
        footerView.findViewById<FrameLayout>(R.id.csl_item_2).setLimitClickListener {
            selectAmountTab(1)
        }
        footerView.findViewById<FrameLayout>(R.id.csl_item_3).setLimitClickListener {
            selectAmountTab(2)
        }

        // 提现帮助
        footerView.findViewById<TextView>(R.id.tv_withdraw_tips).setLimitClickListener {
            UmengEventManager.trackEvent("mine_page", "action" to "receive_help")

            footerView.context?.let {
                XPopup.Builder(it)
                    .asCustom(WithdrawHintPopup(it)).show()
            }
        }


        // In pure mode the same ids are also looked up from the fragment's root view and given the
        // same settings and login actions.
        if (PureModeStore.isActive) {
            // 设置页面
            requireView().findViewById<ImageView>(R.id.iv_me_head_setting).setLimitClickListener {
                UmengEventManager.trackEvent("mine_page", "action" to "sys_set")
                startActivity(Intent(activity, SettingActivity::class.java))
            }

            // 打开微信
            requireView().findViewById<ImageView>(R.id.iv_user_icon).setLimitClickListener {
                if (UserConfigStore.wechatOpenId.isNullOrEmpty()) {
                    context?.let {
                        XPopup.Builder(it)
                            .popupWidth(DeviceUtils.getScreenSize(App.context).x)
                            .asCustom(WechatLoginPopup(it)).show()
                    }
                }
            }
            requireView().findViewById<TextView>(R.id.tv_user_name).setLimitClickListener {
                if (UserConfigStore.wechatOpenId.isNullOrEmpty()) {
                    context?.let {
                        XPopup.Builder(it)
                            .popupWidth(DeviceUtils.getScreenSize(App.context).x)
                            .asCustom(WechatLoginPopup(it)).show()
                    }
                }
            }
        }
    }

    private fun loadWithdrawAmounts() {
        // Type 1 requests the three selectable amounts. Nothing changes when the list is null, so
        // the tabs keep their layout text and the ids stay as they were.
        Api.getWithdrawList(1) { isSuccess, list ->
            if (list != null) {
                // FLOOR truncates rather than rounds, and "#" drops trailing zeros: 50.0 becomes
                // "50" and 0.999 becomes "0.99".
                val df = DecimalFormat("0.##").apply { roundingMode = RoundingMode.FLOOR }
                // A missing entry or cash value falls back to 50, 100 or 300, the same defaults
                // selectAmountTab uses.
                footerView.findViewById<TextView>(R.id.withdraw_cash_top).text = df.format(list.getOrNull(0)?.cash?.toDouble() ?: 50)
                footerView.findViewById<TextView>(R.id.withdraw_cash_bottom).text = df.format(list.getOrNull(1)?.cash?.toDouble() ?: 100)
                footerView.findViewById<TextView>(R.id.withdraw_cash_bull).text = df.format(list.getOrNull(2)?.cash?.toDouble() ?: 300)
                // Ids replace the last load's in list order, so tab i sends ids[i]. A null id is
                // stored as "", and a tab with no id also sends "".
                ids.clear()
                list.forEach { ids.add(it.id ?: "") }
            }
        }
    }

    /**
     * Indexes 0 to 2 pick a tab: it is highlighted red, the others white, and amount is read back
     * from its text. Any other index only clears the highlight.
     */
    private fun selectAmountTab(index: Int) {
        when (index) {
            0 -> {
                selectedId = ids.getOrNull(0) ?: ""
                // The amount comes from the shown label, not the server list, so the user is
                // charged what they see; text that doesn't parse gives 50.0.
                amount = footerView.findViewById<TextView>(R.id.withdraw_cash_top).text.toString().toDoubleOrNull() ?: 50.0
                footerView.findViewById<FrameLayout>(R.id.csl_item_1).setBackgroundResource(R.drawable.red_rectangle)
                footerView.findViewById<FrameLayout>(R.id.csl_item_2).setBackgroundResource(R.drawable.white_rectangle)
                footerView.findViewById<FrameLayout>(R.id.csl_item_3).setBackgroundResource(R.drawable.white_rectangle)
            }

            1 -> {
                selectedId = ids.getOrNull(1) ?: ""
                amount = footerView.findViewById<TextView>(R.id.withdraw_cash_bottom).text.toString().toDoubleOrNull() ?: 100.0
                footerView.findViewById<FrameLayout>(R.id.csl_item_2).setBackgroundResource(R.drawable.red_rectangle)
                footerView.findViewById<FrameLayout>(R.id.csl_item_1).setBackgroundResource(R.drawable.white_rectangle)
                footerView.findViewById<FrameLayout>(R.id.csl_item_3).setBackgroundResource(R.drawable.white_rectangle)
            }
            2 -> {
                selectedId = ids.getOrNull(2) ?: ""
                amount = footerView.findViewById<TextView>(R.id.withdraw_cash_bull).text.toString().toDoubleOrNull() ?: 300.0
                footerView.findViewById<FrameLayout>(R.id.csl_item_3).setBackgroundResource(R.drawable.red_rectangle)
                footerView.findViewById<FrameLayout>(R.id.csl_item_2).setBackgroundResource(R.drawable.white_rectangle)
                footerView.findViewById<FrameLayout>(R.id.csl_item_1).setBackgroundResource(R.drawable.white_rectangle)
            }
            else -> {
                footerView.findViewById<FrameLayout>(R.id.csl_item_1).setBackgroundResource(R.drawable.white_rectangle)
                footerView.findViewById<FrameLayout>(R.id.csl_item_2).setBackgroundResource(R.drawable.white_rectangle)
                footerView.findViewById<FrameLayout>(R.id.csl_item_3).setBackgroundResource(R.drawable.white_rectangle)
            }
        }
    }

    /**
     * 刷新用户信息，包括用户头像、昵称和金币
     */
    private fun refreshUserInfo() {
        // 用户信息
        Glide.with(this)
            .load(UserConfigStore.headImgUrl)
            .placeholder(R.mipmap.ic_user_icon_default)
            .transform(GlideCircleWithBorder(1, Color.parseColor("#FFEB86")))
            .into(headerView.findViewById<ImageView>(R.id.iv_user_icon))

        // An empty or null nickname leaves the layout's current name text in place.
        UserConfigStore.userNick.takeIf { !it.isNullOrEmpty() }?.let {
            headerView.findViewById<TextView>(R.id.tv_user_name).text = it
        }

        updateCoinText()
    }

    /**
     * The text is the coin text followed by "≈", the ratio with two decimals, and "元". Both spans
     * run from the end of the coin text to the end of the string. For example, "12000" with ratio
     * 1.2 gives "12000≈1.20元", and characters 5 to 11 are colored and shrunk to 30%.
     */
    private fun updateCoinText() {
        headerView.findViewById<TextView>(R.id.gold_coin).text = SpannableStringBuilder(UserConfigStore.userCoinText + "≈"
                + DecimalFormat("0.00").format(TaskManager.getProgressRatio(UserConfigStore.userCoin)) + "元").apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#9A4000")), UserConfigStore.userCoinText.length, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            setSpan(RelativeSizeSpan(0.3f), UserConfigStore.userCoinText.length, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    private fun loadTasks() {
        // Tasks are fetched only when none are cached; otherwise the list loads straight from the
        // cache.
        if (TaskConfigStore.taskList.isNullOrEmpty()) {
            Api.getTasks { isSuccess, list ->
                if (isSuccess && !list.isNullOrEmpty()) {
                    TaskConfigStore.taskList = list
                    // Each task in this group with act_type 2 writes its used count to
                    // circleFinishNum, so if several match, the last one wins. The adapter reads
                    // that value for row progress.
                    TaskManager.getTasksByGroup("d22bd363-3f3b-4e86-8d0f-52c763024f33").forEach {
                        if (it.act_type == 2) TaskConfigStore.circleFinishNum = it.total_used_count
                    }
                    // The list loads only after a successful, non-empty task fetch, so row
                    // progress uses the fresh count; a failed fetch loads no list.
                    loadFastWithdrawList()
                }
            }
        } else {
            loadFastWithdrawList()
        }
    }

    /**
     * Type 0 requests the fast-withdrawal rows. The title shows only for a successful, non-empty
     * result, but any non-null list replaces the rows.
     */
    private fun loadFastWithdrawList() {
        Api.getWithdrawList(0) { isSuccess, list ->
            headerView.findViewById<TextView>(R.id.tv_fast_withdraw_title).setVisibleOrGone(isSuccess && !list.isNullOrEmpty())
            list?.let { adapter.setNewInstance(it.toMutableList()) }
        }
    }

    private fun requestWithdraw(id: String, money: Double) {
        // The loading popup is shown before the request, and inside apply, dismiss() closes that
        // popup when the callback arrives, whatever the code.
        XPopup.Builder(requireContext()).asLoading("正在提现...").apply { show() }.apply {
            Api.withdraw(id, money) { code, responseUserInfoBean ->
                dismiss()
                // 0 and 1 both store the returned coin balance, broadcast it and reload the list;
                // they differ only in tracking and which popup opens. 2 shows the insufficient
                // popup. Any other code only closes the loading popup.
                when (code) {
                    0 -> {
                        responseUserInfoBean?.coin?.let {
                            UserConfigStore.userCoin = it.toInt()
                            // This fragment is subscribed too, so the post also updates its own
                            // coin text.
                            EventBus.getDefault().post(TaggedMessage("refresh_user_coin_count", null))
                        }
                        UmengEventManager.trackEvent("mine_page",
                            "money" to money.toString())
                        loadFastWithdrawList()
                        this@MineFragment.context?.let {
                            XPopup.Builder(it).asCustom(WithdrawSuccessPopup(it)).show()
                        }
                    }
                    1 -> {
                        responseUserInfoBean?.coin?.let {
                            UserConfigStore.userCoin = it.toInt()
                            EventBus.getDefault().post(TaggedMessage("refresh_user_coin_count", null))
                        }
                        loadFastWithdrawList()
                        this@MineFragment.context?.let {
                            XPopup.Builder(it).asCustom(TiShowPopup(it)).show()
                        }
                    }
                    2 -> {
                        this@MineFragment.context?.let {
                            XPopup.Builder(it).asCustom(InsufficientShowPopup(it, this@MineFragment.activity)).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * 快速提现列表，每项显示进度和提现按钮状态
     */
    private class FastWithdrawAdapter(private val fragment: MineFragment) :
        BaseQuickAdapter<FastWithdrawBean?, BaseViewHolder>(R.layout.item_fast_withdraw) {

        override fun convert(holder: BaseViewHolder, item: FastWithdrawBean?) {
            // Holders are never reused, so each row binds onto a fresh view. The guide animation's
            // visibility is set only in the withdrawable branch and otherwise keeps its layout
            // default.
            holder.setIsRecyclable(false)
            if (item != null) {
                holder.setText(R.id.tv_withdraw_name, item.name)
                val limit = item.activity_limit ?: 0
                // Progress is capped at the row's limit; for example, limit 10 with 14 circles
                // shows 10/10 and a full bar.
                val current = Math.min(TaskConfigStore.circleFinishNum, item.activity_limit ?: 0)
                holder.setText(R.id.tv_current, current.toString())
                holder.setText(R.id.tv_total, limit.toString())
                holder.setText(R.id.tv_cash, item.cash + "元")
                val progressBar = holder.getView<ProgressBar>(R.id.pb_progress)
                progressBar.max = limit
                progressBar.progress = current
                val button = holder.getView<TextView>(R.id.tv_btn)
                // A row counts as withdrawn once total_used reaches total_limit. With both null
                // this compares 0 >= 0, so the row shows as withdrawn.
                if ((item.total_used ?: 0) >= (item.total_limit ?: 0)) {
                    button.backgroundTintList = ContextCompat.getColorStateList(button.context, R.color.btn_withdrawn)
                    button.text = "已提现"
                } else {
                    // 活跃度和登录天数都达标时才可提现
                    if (limit <= current && UserConfigStore.loginTimes >= (item.login_limit ?: 1)) {
                        val show = CloudConfig.withdrawGuide?.config?.show ?: "0"
                        val guideView = holder.getView<LottieAnimationView>(R.id.lottie_guide)
                        // The header sits at position 0, so position 1 is the first data row; the
                        // guide appears only there, and only when every flag and the coin
                        // condition hold.
                        guideView.setVisibleOrGone(holder.layoutPosition == 1 && UserConfigStore.isShowWithdrawGuideMe
                                && show != "0" && UserConfigStore.userCoin >= 9900 && !PureModeStore.isActive)
                        button.backgroundTintList = ContextCompat.getColorStateList(button.context, R.color.btn_withdrawable)
                        button.text = "可提现"
                        button.setLimitClickListener {
                            if (UserConfigStore.wechatOpenId.isNullOrEmpty()) {
                                button.context?.let {
                                    XPopup.Builder(it)
                                        .popupWidth(DeviceUtils.getScreenSize(App.context).x)
                                        .asCustom(WechatLoginPopup(it)).show()
                                }
                            } else {
                                // Withdrawing from a row clears both guide flags, so the guide
                                // stays hidden on later binds.
                                guideView.gone()
                                UserConfigStore.isShowWithdrawGuideVideo = false
                                UserConfigStore.isShowWithdrawGuideMe = false
                                // A null id is sent as "", and a cash value that doesn't parse is
                                // sent as 0.0.
                                fragment.requestWithdraw(item.id ?: "", item.cash?.toDoubleOrNull() ?: 0.0)
                            }
                        }
                        // The return keeps the waiting label and its toast listener below from
                        // overwriting this row.
                        return
                    }
                    button.text = "待提现"
                    button.setOnClickListener {
                        if (limit > current) {
                            ToastUtils.showShort("还未满足提现要求，继续加油哦")
                        } else {
                            // This branch runs when progress is met but logins fall short; for
                            // example, login_limit 3 with 1 login gives a "2 days" message.
                            val days = (item.login_limit ?: 1) - UserConfigStore.loginTimes
                            if (days > 0) {
                                ToastUtils.showShort("还需登录" + days + "天")
                            }
                        }
                    }
                }
            }
        }
    }
}
