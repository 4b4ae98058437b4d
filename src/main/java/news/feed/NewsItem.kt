package news.feed

import com.baidu.mobads.sdk.api.IBasicCPUData
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 新闻条目项
 *
 * @constructor 创建信息流条目项
 * @param itemType 条目类型
 * @param baiduNews 百度CPU广告数据
 * @param ad 广告数据
 */
class NewsItem(override val itemType: Int, var baiduNews: IBasicCPUData?, var ad: Any?) : MultiItemEntity {
    /**
     * Item type constants passed to addItemType in NewsAdapter; each value must stay unique or two
     * layouts would map to one view type.
     */
    companion object {
        /**
         * 普通信息流
         */
        const val NEWS = 1

        /**
         * 全屏视频信息流
         */
        const val FULL_VIDEO = 2
    }
}
