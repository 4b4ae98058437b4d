/*
 * Holds the fixed, ordered list of news channels, each a display label with a numeric channel id.
 */
package app.sdk

import news.feed.NamedId

/** 频道目录：展示标签 + 频道ID。 */
object ChannelCatalog {
    /**
     * A mutable ArrayList shared by every caller, so a change made through one reference is seen
     * by all.
     */
    val CHANNELS = arrayListOf(
        NamedId("推荐", 0x3FE),
        NamedId("娱乐", 0x3E9),
        NamedId("财经", 0x3EE),
        NamedId("搞笑", 0x401),
        NamedId("热讯", 0x439),
        NamedId("健康", 0x413),
        NamedId("军事", 0x3F4),
        NamedId("生活", 0x40B),
        NamedId("汽车", 0x3EF),
        NamedId("体育", 0x3EA),
        NamedId("视频", 0x421),
        NamedId("时尚", 0x3F1)
    )
}
