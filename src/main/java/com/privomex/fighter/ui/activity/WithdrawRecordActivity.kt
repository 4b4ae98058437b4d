/*
 * Shows the user's withdrawal history. On creation the activity asks Api.fetchWithdrawHistory for
 * the records. A non-empty result goes to a quick adapter that draws one row per record; otherwise
 * the list is hidden and an empty view with its own back button is shown. The adapter turns each
 * record's status code into a label, shortens the payment time and adds a yuan suffix to the
 * amount.
 */
package com.privomex.fighter.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privomex.fighter.R
import com.privomex.fighter.bean.coin.WithdrawHistoryBean
import com.privomex.fighter.uitls.setVisibleOrGone
import app.cash.api.Api
import app.statusbar.setStatusBarColor

//提现记录
class WithdrawRecordActivity: AppCompatActivity() {
    private val adapter: WithdrawRecordAdapter by lazy { WithdrawRecordAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_record)
        // The fixed status bar color is applied only up to API 30 (R); on newer releases this call
        // is skipped.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            this.setStatusBarColor(Color.parseColor("#FDBD1F"));
        }
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_record).adapter = adapter

        // A failed request, a null list and an empty list are treated alike: each hides the list
        // and shows the empty view.
        Api.fetchWithdrawHistory { isSuccess, dataList ->
            if (isSuccess && null != dataList && dataList.isNotEmpty()) {
                adapter.setList(dataList.toMutableList())
            } else {
                findViewById<View>(R.id.rv_record).visibility = View.GONE
                findViewById<View>(R.id.ll_empty).visibility = View.VISIBLE
                findViewById<View>(R.id.tv_empty_back).setOnClickListener { finish() }
            }
        }
    }

    class WithdrawRecordAdapter: BaseQuickAdapter<WithdrawHistoryBean.WithdrawHistoryDetail, BaseViewHolder>(R.layout.adapter_withdraw_record_item) {
        override fun convert(holder: BaseViewHolder, item: WithdrawHistoryBean.WithdrawHistoryDetail) {
            // Only "0" and "1" are matched; any other status value shows the pending-review label.
            holder.setText(R.id.tv_status, when {
                item.status == "0" -> "提现失败"
                item.status == "1" -> "提现成功"
                else -> {
                    "审核中"
                }
            })
            // The time view is gone when payment_time is null or empty. Otherwise only its first
            // ten characters are shown, so a 19-character value keeps characters 0 to 9 and a
            // value of 10 or fewer is shown whole.
            holder.getView<View>(R.id.tv_time).setVisibleOrGone(!item.payment_time.isNullOrEmpty())
            holder.setText(R.id.tv_time, item.payment_time?.run { if (length > 10) substring(0,10) else this })
            holder.setText(R.id.tv_money, "${item.amount}元")
        }
    }
}
