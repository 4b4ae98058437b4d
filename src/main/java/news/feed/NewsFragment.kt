/*
 * Shows a paged Baidu content feed for one channel in a RecyclerView, with pull-to-refresh,
 * load-more and a refresh that an EventBus message can trigger. Every request goes through loadAd,
 * which increments pageNumber first. The single CPUAdListener then uses that counter to decide:
 * page 1 replaces the list and hides the loading views, and later pages are appended. initNewsList
 * must run before setupListeners, since the listeners attach to the adapter it creates. onPause
 * and onResume time how long the fragment was away and reload page 1 after a configurable timeout,
 * while the companion flags hold click and scroll state shared with NewsAdapter.
 */
package news.feed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.TaggedMessage
import com.airbnb.lottie.LottieAnimationView
import com.baidu.mobads.sdk.api.CPUAdRequest
import com.baidu.mobads.sdk.api.IBasicCPUData
import com.baidu.mobads.sdk.api.NativeCPUManager
import com.privomex.fighter.R
import com.privomex.fighter.base.App
import com.privomex.fighter.bean.config.CloudConfig
import ui.toast.Toast2
import java.util.HashMap
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 信息流Fragment
 *
 * @property TAG 日志描述
 * @property channelId 信息流的分类id
 * @property pageNumber 当前页面
 * @property newsList 新闻列表
 * @property adapter 新闻列表适配器
 * @property cpuManager 百度CPU广告管理器
 * @property requestBuilder 百度CPU广告请求构建器
 * @property layoutManager 新闻列表RecyclerView，线性布局管理器
 * @property exitTime 保存退出时间
 */
class NewsFragment() : Fragment() {
    // 日志描述
    private val TAG = "NewLockerFragment"

    // 信息流的分类id
    private var channelId = 1022

    // 当前页面
    private var pageNumber = 0

    // 新闻列表
    private var newsList: MutableList<NewsItem> = ArrayList()

    // 适配器
    private var adapter: NewsAdapter? = null

    /**
     * 百度CPU广告管理器
     */
    private var cpuManager: NativeCPUManager? = null

    /**
     * 百度CPU广告请求构建器
     */
    private var requestBuilder: CPUAdRequest.Builder? = null

    /**
     * 新闻列表RecyclerView，线性布局管理器
     */
    private var layoutManager: LinearLayoutManager? = null

    /**
     * 保存退出时间
     */
    private var exitTime: Long? = null

    /**
     * 获取调试日志描述
     *
     * @return 调试日志描述
     */
    fun getLogTag(): String {
        return TAG
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_news_feed, null, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 消息监听回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TaggedMessage) {
        if (msg.matchesTag("refresh_news_tab")) {
            // While the fragment is registered but has no view, these lookups return null, and
            // only the scroll, page reset and reload take effect.
            val srl: SwipeRefreshLayout? = view?.findViewById(R.id.srl_news)
            srl?.isRefreshing = true
            layoutManager?.scrollToPositionWithOffset(0, 0)
            // Resetting to 0 makes loadAd request page 1, and that response clears newsList and
            // rebinds the list from scratch.
            pageNumber = 0
            loadAd()
        }
    }

    override fun onPause() {
        super.onPause()
        // Wall-clock milliseconds, compared with the current time in onResume.
        exitTime = System.currentTimeMillis()
    }

    /**
     * 用于退出时刷新
     */
    override fun onResume() {
        super.onResume()
        // This is cleared on every resume, so it is true only between an ad click and the next
        // return to this fragment.
        adClicked = false
        // exitTime stays null until the first onPause, so the first resume never reloads.
        exitTime?.let { et ->
            getLogTag().d { "onResume: 间隔时间${System.currentTimeMillis() - et}" }
            // 计算上次页面隐藏到显示时间
            val elapsed = System.currentTimeMillis() - et
            var timeOut = 120
            // flash_time is parsed from a string; a missing or non-numeric value keeps the 120
            // second default.
            CloudConfig.newsTabConfig?.config?.flash_time?.toIntOrNull()?.let {
                timeOut = it
            }
            // The timeout is in seconds and elapsed in milliseconds, e.g. 120 * 1000 = 120000 ms, so
            // a 130 s absence reloads page 1.
            if (elapsed > timeOut * 1000) {
                layoutManager?.scrollToPositionWithOffset(0, 0)
                pageNumber = 0
                loadAd()
                getLogTag().d { "onResume:超过2分钟刷新" }
            }
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 when the key is absent, so 1022 is used only when there are no
        // arguments at all.
        channelId = arguments?.getInt("channelId") ?: 1022
        // This runs on every onViewCreated but unregistering happens only in onDestroy, so a
        // recreated view finds the fragment already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // This must come before setupListeners, which reads the load-more module of the adapter
        // created here.
        initNewsList()
        setupListeners()
        checkActivity()
    }

    /**
     * 配置监听器
     */
    private fun setupListeners() {
        // 信息流下拉刷新，重新申请数据
        val srl: SwipeRefreshLayout? = requireView().findViewById(R.id.srl_news)
        // Pull-to-refresh goes through refreshNews; the spinner is stopped later in onAdLoaded or
        // onAdError.
        srl?.setOnRefreshListener { refreshNews() }

        // The whole block is skipped when the adapter is null, which happens if the fragment had
        // no activity during initNewsList.
        adapter?.loadMoreModule?.run {
            isEnableLoadMore = true
            isEnableLoadMoreIfNotFullPage = true
            isAutoLoadMore = false
            preLoadNumber = 8
            // Each load-more trigger requests the next page, and the ad listener ends that state
            // with loadMoreComplete or loadMoreFail.
            setOnLoadMoreListener { loadMoreNews() }
        }
        // 监听页面滚动
        requireView().findViewById<RecyclerView>(R.id.rv_new_list)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    getLogTag().d { "onScrollStateChanged: $newState" }
                    when (newState) {
                        // Any drag by the user sets the shared pendingRefresh flag; other scroll
                        // states leave it unchanged.
                        RecyclerView.SCROLL_STATE_DRAGGING -> pendingRefresh = true

                        else -> {
                        }
                    }
                }
            })
    }

    /**
     * 初始化新闻列表相关对象
     */
    private fun initNewsList() {
        // The adapter is built on newsList; the ad callbacks change newsList and then call the
        // matching notify method.
        adapter = activity?.let { NewsAdapter(newsList, it) }
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        val rv = requireView().findViewById<RecyclerView>(R.id.rv_new_list)
        rv.layoutManager = layoutManager
        rv.adapter = adapter

        // The builder is created once per view creation and applied to the manager before the
        // first loadAd below.
        requestBuilder = CPUAdRequest.Builder().apply {
            // 设置是否点击广告后弹出确认框
            setDownloadAppConfirmPolicy(1)

            val uuid = UUID.randomUUID().toString()
            // A UUID string without dashes has 32 hex characters, and the first 16 become the id,
            // so a new id is drawn each time this runs.
            val userId = uuid.replace("-", "").substring(0, 16)

            // 设置百度cuid
            setCustomUserId(userId)
        }

        cpuManager = NativeCPUManager(
            App.context,
            App.context.getString(R.string.bd_news_id),
            object : NativeCPUManager.CPUAdListener {
                override fun onAdLoaded(ads: MutableList<IBasicCPUData>?) {
                    getLogTag().d { "信息流 当前频道 $channelId-> onAdLoaded 总共${ads?.size}条 " }
                    // A response that arrives with no activity, or with a destroyed one, is
                    // dropped before any view or list is touched.
                    activity ?: return
                    activity?.let { act -> if (act.isDestroyed) return }
                    // Loading states end before the empty check, so an empty response still stops
                    // the spinner and the load-more footer.
                    adapter?.loadMoreModule?.loadMoreComplete()

                    val srl: SwipeRefreshLayout? = view?.findViewById(R.id.srl_news)
                    srl?.isRefreshing = false

                    // On a null or empty response only a toast is shown; the current items and
                    // pageNumber stay as they are.
                    if (ads.isNullOrEmpty()) {
                        Toast2.makeText(App.context, "未请求到新数据").show()
                        return
                    }

                    // 当读取到广告数据
                    // 停止lottie动画
                    if (pageNumber == 1) {
                        newsList.clear()
                        view?.findViewById<LottieAnimationView>(R.id.lav_refresh)?.cancelAnimation()
                        // The same id is looked up as an ImageView, which the Lottie view extends,
                        // to hide it after its animation is stopped.
                        view?.findViewById<ImageView>(R.id.lav_refresh)?.visibility =
                            View.GONE
                        view?.findViewById<TextView>(R.id.tv_msg)?.visibility = View.GONE
                    }


                    val singleAdList: MutableList<NewsItem> = mutableListOf()
                    ads.forEach {
                        // Every returned entry becomes a NEWS row with no separate ad object.
                        singleAdList.add(NewsItem(NewsItem.NEWS, it, null))
                    }
                    if (pageNumber == 1) {
                        getLogTag().d { }
                        newsList.addAll(singleAdList)
                        // A full rebind is used because the list was cleared and refilled.
                        adapter?.notifyDataSetChanged()
                    } else {
                        getLogTag().d { "onAdLoaded: 指定位置刷新  ${adapter?.data?.size}" }
                        // The start index is read before addAll, e.g. 10 existing and 5 new items
                        // are inserted at positions 10 to 14.
                        val count = adapter?.data?.size ?: 0
                        newsList.addAll(singleAdList)
                        adapter?.notifyItemRangeInserted(count, singleAdList.size)
                    }
                }

                override fun onAdError(message: String?, code: Int) {
                    activity?.let { act -> if (act.isDestroyed) return }
                    // Items already shown are kept on failure, and only a page 1 failure puts the
                    // retry message in tv_msg.
                    adapter?.loadMoreModule?.loadMoreFail()

                    val srl: SwipeRefreshLayout? = view?.findViewById(R.id.srl_news)
                    srl?.isRefreshing = false

                    if (pageNumber == 1) {
                        view?.findViewById<LottieAnimationView>(R.id.lav_refresh)?.cancelAnimation()
                        view?.findViewById<TextView>(R.id.tv_msg)?.text = "加载失败，刷新试试"
                    }

                    getLogTag().d {
                        "信息流 当前频道 $channelId -> onAdError  :" +
                                "error->$message  code->$code  "
                    }
                }

                override fun onExitLp() {

                }

                override fun onLpCustomEventCallBack(
                    data: HashMap<String, Any?>?,
                    callBack: NativeCPUManager.DataPostBackListener?,
                ) {

                }

                override fun onDisLikeAdClick(position: Int, reason: String?) {

                }

                override fun onVideoDownloadSuccess() {

                }

                override fun onVideoDownloadFailed() {

                }
            })

        // 设置广告请求参数
        cpuManager?.run {
            setRequestParameter(requestBuilder?.build())
        }

        // 首次刷新
        if (newsList.size > 0) return
        // This is reached only when newsList is empty; a recreated view keeps the fragment's
        // existing items and skips this request.
        loadAd()
    }

    /**
     * 无Activity时直接返回
     */
    private fun checkActivity() {
        activity ?: return
    }

    /**
     * 刷新新闻
     */
    private fun refreshNews() {
        // With the counter at 0, loadAd asks for page 1 and the response replaces the list.
        this.pageNumber = 0
        checkActivity()
        loadAd()
    }

    /**
     * 用于加载更多时再次申请广告
     */
    private fun loadMoreNews() {
        getLogTag().d { }
        loadAd()
    }

    /**
     *  加载百度信息流广告
     */
    private fun loadAd() {
        // 请求百度广告
        val page = ++pageNumber
        // pageNumber is incremented before the call. For example, it goes from 0 to 1 for a first
        // or refreshed request and from 3 to 4 for a load-more.
        cpuManager?.loadAd(page, channelId, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Shared by all fragment instances and set by NewsAdapter on ad click; onResume clears
         * adClicked.
         */
        var adClicked = false

        /**
         * Set to true on ad clicks in NewsAdapter and when the user starts dragging the list.
         */
        var pendingRefresh = false

        /** These channel pages leave the reading credit to the host tab's shared CountTimer. */
        fun getIsNewV(): Boolean = false
    }
}
