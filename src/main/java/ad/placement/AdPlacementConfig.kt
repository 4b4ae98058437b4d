package ad.placement

import java.util.LinkedList

data class AdPlacementConfig(
    /**
     * 广告位
     */
    val adPlacement: String,

    val parallelNum: Int, // 并行请求数

    /**
     * 是否轮询
     */
    val isRoll: Boolean, // 是否轮询的

    val timeout: Int, // 单次请求超时时间

    val totalTimeout: Int,//总的加载时间


    /**
     * 广告位列表
     */
    val ids: LinkedList<AdSlot>, // 优先级最高的id在最前

)
