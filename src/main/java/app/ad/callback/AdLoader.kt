package app.ad.callback

import ad.placement.AdSlot as AdSlotConfig
import app.ad.display.AdSlot
import ad.gromore.loader.AdRequest

/**
 * 广告加载器接口
 * 定义基础加载广告的核心方法
 */
interface AdLoader {
    /**
     * 加载广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param listener 广告事件监听器
     */
    fun loadAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 预加载广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun preloadAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 刷新广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun refreshAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 获取广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun fetchAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 请求广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun requestAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 缓存广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun cacheAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 竞价广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun bidAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 瀑布流广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun waterfallAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 顺序广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun sequenceAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )
}
