/*
 * Binds Baidu content items from NewsItem entries into a recycler list, choosing the row layout by
 * item type. Each bind of a NEWS row that carries Baidu data builds a fresh content view for the
 * row and reports an impression. Taps on the row go through onAdClick, which sets the shared
 * NewsFragment flags before passing the click to the SDK.
 */
package news.feed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import ads.CpuEventListener
import com.baidu.mobads.sdk.api.IBasicCPUData
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.privomex.fighter.R
import com.privomex.fighter.news.NativeCPUView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * 新闻列表适配器
 *
 * @param data 新闻数据列表
 * @param activity 持有该适配器的Activity
 */
class NewsAdapter(data: MutableList<NewsItem>, val activity: Activity) : BaseMultiItemQuickAdapter<NewsItem, BaseViewHolder>(
    data
), LoadMoreModule {

    /**
     * Every item type used in the data must be registered here, because the multi-item adapter
     * picks the row layout from each item's itemType.
     */
    init {
        // 普通信息流
        this.addItemType(NewsItem.NEWS, R.layout.news_item)
        // 全屏视频
        this.addItemType(NewsItem.FULL_VIDEO, R.layout.news_item_full_video)
    }


    override fun convert(holder: BaseViewHolder, item: NewsItem) {
        when (holder.itemViewType) {
            NewsItem.NEWS -> {
                // 广告填充信息流
                if (item.baiduNews != null) {
                    bindAd(holder, item.baiduNews!!)
                }
            }

            NewsItem.FULL_VIDEO -> {

            }

            else -> {}
        }
    }

    private fun bindAd(holder: BaseViewHolder, baiduNews: IBasicCPUData) {

        val nativeCPUView = NativeCPUView(context)
        nativeCPUView.setStyle(ViewGroup.LayoutParams.MATCH_PARENT, 18)
        nativeCPUView.setItemData(baiduNews, CpuEventListener(context))

        val view = holder.itemView
        if (view is ViewGroup) {
            // Recycled holders still contain the previous item's child view, so clearing first
            // keeps exactly one content view per row.
            view.removeAllViews()
            view.addView(nativeCPUView)
        }

        view.setOnClickListener {
            onAdClick(baiduNews, it)
        }

        // This runs on every bind, so an item that scrolls back into view is reported again.
        baiduNews.onImpression(view)
    }

    private fun onAdClick(baiduNews: IBasicCPUData, view: View?) {
        // 广告填充信息流点击
        NewsFragment.pendingRefresh = true
        // Both flags are set before handleClick, so they are already true when the fragment is
        // paused; onResume resets adClicked.
        NewsFragment.adClicked = true
        baiduNews.handleClick(view)
    }
}
