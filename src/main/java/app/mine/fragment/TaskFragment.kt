/*
 * Shows the tasks that TaskManager returns for one fixed group in a RecyclerView, below a sign-in
 * header, together with a coin balance line built from UserConfigStore. onViewCreated registers
 * with EventBus and then builds the list and loads tasks. onDestroyView unregisters, so tagged
 * messages update the balance or replace the tasks only while the view exists. Clicking R.id.q
 * posts a "tab_change" message carrying 4. onResume and onPause set and clear the adapter's
 * pendingShow flag.
 */
package app.mine.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.ui.MainActivity
import com.privomex.fighter.uitls.setLimitClickListener
import com.privomex.fighter.treasure.ui.SignInPopup
import app.task.TaskAdapter
import app.coin.task.TaskManager
import app.umeng.UmengEventManager
import app.model.TaggedMessage
import app.storage2.UserConfigStore
import com.lxj.xpopup.XPopup
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskFragment : Fragment(), View.OnClickListener {

    /**
     * The adapter is handed this list. It is changed in place and followed by
     * notifyDataSetChanged, and it is never reassigned.
     */
    private val taskList = arrayListOf<TaskBean>()
    private var adapter: TaskAdapter? = null

    private fun loadTasks() {
        val list = TaskManager.getTasksByGroup("65238f05-f1e3-4ffd-b5a9-81b6e2a4897f")
        // On an empty result the list keeps its old contents and only fetchTaskList is called. New
        // tasks appear only when a "flash_task_list" message arrives.
        if (list.isNotEmpty()) {
            taskList.clear()
            taskList.addAll(list)
            adapter?.notifyDataSetChanged()
        } else {
            TaskManager.fetchTaskList()
        }
    }

    private fun initList() {
        requireView().findViewById<TextView>(R.id.q).setOnClickListener(this)
        updateBalance()
        // adapter stays null when there is no activity, and every later adapter?. call then does
        // nothing.
        adapter = activity?.let {
            TaskAdapter(it, taskList)
        }
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.J0).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.J0).adapter = adapter

        // With a non-null root, inflate attaches item_task_0 to the FrameLayout and returns that
        // FrameLayout. The header is therefore the wrapper, with clipChildren off so children can
        // draw past its bounds.
        val view = layoutInflater.inflate(
            R.layout.item_task_0, FrameLayout(App.context).apply {
                clipChildren = false
            },
        )
        view.findViewById<TextView>(R.id.coinSignIn).text = "    +${TaskManager.getSignInCoinText()}   "
        view.findViewById<View>(R.id.tv_task_btn).setLimitClickListener {
            activity?.apply {
                TaskManager.signIn {
                    // The popup is built only inside the callback passed to signIn, with the
                    // activity as its context.
                    XPopup.Builder(this).isDestroyOnDismiss(true).asCustom(SignInPopup(this, false)).show()
                }
            }
            UmengEventManager.trackEvent("task_index", "action" to "to_finish")
        }
        adapter?.addHeaderView(view)
    }

    private fun updateBalance() {
        // For example, userCoinText "1000" and a ratio of 0.1 give "1000≈0.10元", because
        // DecimalFormat("0.00") always prints two decimals.
        val text = "${UserConfigStore.userCoinText}≈${DecimalFormat("0.00").format(TaskManager.getProgressRatio(UserConfigStore.userCoin))}元"
        val sp = SpannableStringBuilder(text).apply {
            // The span runs from the end of the coin text to the end of the string, so only
            // "≈0.10元" is drawn at 30% size.
            setSpan(RelativeSizeSpan(0.3F), UserConfigStore.userCoinText.length, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        requireView().findViewById<TextView>(R.id.k1).text = sp
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.q) {
            UmengEventManager.trackEvent("task_index", "action" to "withdraw")
            EventBus.getDefault().post(TaggedMessage("tab_change", 4))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return View.inflate(context, R.layout.fragment_task, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering before loadTasks lets a message posted as a result of fetchTaskList reach
        // this fragment.
        EventBus.getDefault().register(this)

        initList()
        loadTasks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery lets the handler touch views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TaggedMessage) {
        if (msg.matchesTag("refresh_user_coin_count") || msg.matchesTag("refresh_user_info")) {
            // 刷新余额
            updateBalance()
        }
        if (msg.matchesTag("flash_task_list")) {
            val list = TaskManager.getTasksByGroup("65238f05-f1e3-4ffd-b5a9-81b6e2a4897f")
            // List equality compares element by element using TaskBean.equals, so an unchanged
            // result skips the rebuild and redraw.
            if (taskList != list) {
                taskList.clear()
                taskList.addAll(list)
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        UmengEventManager.trackEvent(
            "task_index",
            "page_show" to "show",
        )
        // When the main activity has a coin tip, the adapter is flagged and the flag is cleared,
        // so this branch runs once per tip.
        if (MainActivity.haveCoinTip) {
            adapter?.pendingShow = true
            adapter?.notifyDataSetChanged()
            MainActivity.haveCoinTip = false
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag on pause keeps a pendingShow set in onResume from lasting past the
        // time the page is hidden.
        adapter?.pendingShow = false
    }
}
