/*
 * Describes one ad unit of a placement as parsed from config, plus the mutable runtime fields
 * scene and startTime. toString joins placement, source, id and type with bars, leaving out
 * priority.
 */
package ad.placement

data class AdSlot(
    /**
     * 广告位
     */
    val adPlacement: String,
    val expiredTime: Int, // 广告过期时间

    val priority: Int, // 广告位优先级 值越小优先级越高

    var adSource: String, // 广告来源
    val id: String, // 广告ID

    val type: String, // 广告类型

    //每个渠道的数量
    val ttCount: Int,
    val qqCount: Int,
    val ksCount: Int,
    val gmCount: Int,

    /** 运行时的字段 ***/
    var scene: String = "",
    var startTime: Long = 0L,
) {


    override fun toString(): String {
        return "$adPlacement|$adSource|$id|$type"
    }

}
