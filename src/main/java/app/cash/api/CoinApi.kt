/*
 * Declares the HTTP endpoints of a coin reward game backend as a Retrofit interface: cloud, ad and
 * pure mode config, an idiom list, WeChat login, user info, tasks, coin obtaining and withdrawal.
 * Each method only builds a Call, and nothing is sent until the caller executes or enqueues it.
 * Most replies arrive wrapped in BaseBean, while the cloud and ad config replies come back as raw
 * bodies for the caller to parse. Three methods post to the same coin/obtain path and differ only
 * in request and reply types. Two methods share the status/activity path in the same way.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.IdiomBean
import com.privomex.fighter.bean.coin.FastWithdrawBean
import com.privomex.fighter.bean.coin.GetCoinDetails
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.bean.coin.UserInfoBean
import com.privomex.fighter.bean.coin.WithdrawHistoryBean
import com.privomex.fighter.bean.coin.WithdrawInfo
import com.privomex.fighter.bean.config.PureModeConfig
import com.privomex.fighter.bean.request.RequestGetCoinBean
import com.privomex.fighter.bean.request.RequestLoginWechatBean
import com.privomex.fighter.bean.request.RequestRuleBean
import com.privomex.fighter.bean.request.RequestTransfers
import com.privomex.fighter.bean.request.RequestUserBean
import com.privomex.fighter.moreplay.bean.ActiveMissionReq
import com.privomex.fighter.moreplay.bean.ActiveMissionResp
import com.privomex.fighter.moreplay.bean.BaseWithdrawBean
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface CoinApi {

    /**
     * A raw ResponseBody is a one-shot stream, so the caller must read it once and close it.
     */
    @GET("api/cnf/v2/cloud/")
    fun getCloudConfig(): Call<ResponseBody>

    /**
     * This GET sends no parameters, and the idiom list comes back inside BaseBean's wrapper.
     */
    @GET("api/idioms/v1/game/")
    fun getIdioms(): Call<BaseBean<List<IdiomBean>>>

    /**
     * 微信登录
     */
    @POST("api/coin_game/v1/user/login/")
    fun loginWechat(@Body requestBody: RequestLoginWechatBean): Call<BaseBean<UserInfoBean>>

    /**
     * 获取广告配置
     */
    @GET("api/cnf/v2/ad/")
    fun getAdConfig(): Call<ResponseBody>

    /**
     * 获取纯净模式配置
     */
    @GET("api/cnf/v2/pure/")
    fun getPureModeConfig(): Call<BaseBean<PureModeConfig>>

    /**
     * 获取用户基础信息
     */
    @POST("api/coin_game/v1/user/info/")
    fun getUserInfo(@Body requestBody: RequestUserBean): Call<BaseBean<UserInfoBean>>

    /**
     * 提交用户 transfers 请求，返回用户信息
     */
    @POST("api/coin_game/v1/user/transfers/")
    fun getUserTransfers(@Body requestBody: RequestTransfers): Call<BaseBean<UserInfoBean>>

    /**
     * 获取活跃任务
     */
    @POST("api/coin_game/v1/status/activity/")
    fun getActiveMission(@Body requestBody: ActiveMissionReq): Call<ActiveMissionResp>


    /**
     * 获取历史提现列表
     */
    @POST("api/coin_game/v1/withdraw/history/")
    fun getWithdrawHistory(@Body requestBody: RequestUserBean): Call<BaseBean<WithdrawHistoryBean>>

    /**
     * 获取金币转化的详情
     */
    @POST("api/coin_game/v1/coin/obtain/")
    fun obtainCoinDetails(@Body requestBody: RequestGetCoinBean): Call<BaseBean<GetCoinDetails>>

    /**
     * 领取现金
     */
    @POST("api/coin_game/v1/coin/obtain/")
    fun obtainCash(@Body requestBody: ObtainCashReq): Call<BaseBean<ObtainCashResp>>


    /**
     * 领取现金，以提现结构返回
     */
    @POST("api/coin_game/v1/coin/obtain/")
    fun obtainWithdrawCash(@Body requestBody: ObtainCashReq): Call<BaseWithdrawBean<ObtainCashResp>>

    /**
     * 获取提现信息
     */
    @POST("api/coin_game/v1/withdraw/info/")
    fun getWithdrawInfo(@Body requestBody: RequestUserBean): Call<BaseBean<MutableList<WithdrawInfo>>>

    /**
     * 获取快速提现规则
     */
    @POST("api/coin_game/v1/withdraw/rule/")
    fun getFastWithdrawRules(@Body requestBody: RequestRuleBean): Call<BaseBean<MutableList<FastWithdrawBean>>>

    /**
     * 获取签到活动任务
     */
    @POST("api/coin_game/v1/status/sign_activity/")
    fun getSignActivityTasks(@Body requestBody: RequestUserBean): Call<BaseBean<List<TaskBean>>>

    /**
     * 获取活动任务
     */
    @POST("api/coin_game/v1/status/activity/")
    fun getActivityTasks(@Body requestBody: RequestUserBean): Call<BaseBean<List<TaskBean>>>
}
