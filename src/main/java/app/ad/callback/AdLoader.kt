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
     * 加载原生广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param listener 广告事件监听器
     */
    fun loadNativeAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 加载全屏视频广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun loadFullVideoAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 加载插全屏广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun loadInterstitialFullAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 加载横幅广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun loadBannerAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 加载draw广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun loadDrawAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 加载插屏广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun loadInterstitialAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 加载自渲染信息流广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun loadFeedAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 加载开屏广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun loadSplashAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )

    /**
     * 加载激励视频广告
     * @param config 广告槽配置
     * @param request 广告请求参数
     * @param callback 广告事件监听器
     */
    fun loadRewardAd(
        config: AdSlotConfig,
        request: AdRequest,
        listener: AdListener?,
        callback: (List<AdSlot>?, Int, String) -> Unit
    )
}
