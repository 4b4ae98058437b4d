/*
 * Wraps a Retrofit client for a backend API. Most public methods launch a GlobalScope coroutine on
 * Dispatchers.IO, run a blocking call there, and pass the outcome to a caller-supplied callback.
 * The Retrofit instance and its CoinApi proxy are built once, when the object is first
 * initialized, on the OkHttpClient from createHttpClient. At startup, getNetConfig chains the
 * ad-config fetch into the cloud-config fetch, and each of these stores either decrypted text or
 * "Fail" in AppConfigStore. Each nested task class holds the arguments and callback for one
 * request; the ones shown here switch to Dispatchers.Main before calling back.
 */
package app.cash.api

import ad.placement.importConfig
import app.storage2.AppConfigStore
import app.storage2.UserConfigStore
import com.ihsanbal.logging.Level
import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.IdiomBean
import com.privomex.fighter.bean.coin.FastWithdrawBean
import com.privomex.fighter.bean.coin.GetCoinDetails
import com.privomex.fighter.bean.coin.TaskBean
import com.privomex.fighter.bean.coin.UserInfoBean
import com.privomex.fighter.bean.coin.WithdrawHistoryBean
import com.privomex.fighter.bean.coin.WithdrawInfo
import com.privomex.fighter.bean.request.RequestUserBean
import com.privomex.fighter.moreplay.bean.ActiveMissionReq
import com.privomex.fighter.moreplay.bean.ActiveMissionResp
import com.privomex.fighter.moreplay.bean.BaseWithdrawBean
import com.privomex.fighter.moreplay.bean.ObtainCashReq
import com.privomex.fighter.moreplay.bean.ObtainCashResp
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.uitls.DecryptUtils
import net.jalvovia.api.HttpLogInterceptor
import org.json.JSONObject
import java.net.Proxy
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.bean.request.RequestGetCoinBean

object Api {

    private fun fetchCloudConfig(function: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { CloudConfigFetcher(function).fetch() }
    }
    /**
     * Property initializers run in the order they appear, so this must stay above retrofit;
     * otherwise getBaseUrl() would return null while the base URL is being built.
     */
    private val baseUrl = "admin.coin-backend.example"

    var retrofit = Retrofit.Builder()
        .client(createHttpClient())
        .baseUrl(System.getProperty("coin.backend.host")?.let { "http://$it/" } ?: "https://${getBaseUrl()}/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * The proxy is created once from the retrofit value that exists at initialization, so
     * assigning a new retrofit later does not change which client apiService uses.
     */
    private val apiService: CoinApi = retrofit.create(CoinApi::class.java)

    val instance get() = this
    fun api() = apiService
    /**
     * Starts the private cloud-config fetch for the given instance; CallbackLauncher goes through
     * this entry point.
     */
    fun runCallback(api: Api, function: () -> Unit) = api.fetchCloudConfig(function)

    fun fetchSignInList(action: (Boolean, List<TaskBean>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { ActivityStatusFetcher(action, true)() }
    }

    /**
     * Sends the package name and the stored open id; the call reports (true, detail) only when
     * HTTP succeeds, the body parses and its code is 0.
     */
    fun fetchFlashTasks(action: (success: Boolean, list: List<TaskBean>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val requestUserBean = RequestUserBean(
                    "com.privomex.fighter",
                    UserConfigStore.wechatOpenId
                )
                val activityStatusCall = apiService.getActivityTasks(requestUserBean)

                val execute = activityStatusCall.execute()

                val baseBean: BaseBean<List<TaskBean>>? = execute.body()
                // A null body or an HTTP failure leads to the same (false, null) result as a
                // non-zero code or a thrown exception; every path delivers it on the main thread.
                if (execute.isSuccessful && baseBean != null) {
                    if (baseBean.code == 0) {
                        val msg = baseBean.msg
                        "getActivityStatusCall: -----> $msg"
                        withContext(Dispatchers.Main) {
                            action.invoke(true, baseBean.detail)
                        }
                    } else {
                        "getActivityStatusCall: -----> ${baseBean.msg}"
                        withContext(Dispatchers.Main) {
                                action.invoke(false, null)
                            }
                        }

                } else {
                        withContext(Dispatchers.Main) {
                            action.invoke(false, null)
                        }
                    "getActivityStatusCall: -----> ${baseBean?.msg}"
                }
            } catch (e: Exception) {
                "catch getActivityStatusCall: -----> ${e.message}"
                withContext(Dispatchers.Main) {
                    action.invoke(false, null)
                }
            }
        }
    }





    /**
     * 广告配置
     */
    fun fetchAdInfo(function: () -> Unit) {

        GlobalScope.launch(Dispatchers.IO) {
            try {
                val adConfigCall = apiService.getAdConfig()

                val executeConfig = adConfigCall.execute()

                val config: ResponseBody? = executeConfig.body()
                // string() consumes the response body, so it is read once and kept in bodyString.
                val bodyString: String? = config?.string()

                if (!executeConfig.isSuccessful || bodyString == null || bodyString.isEmpty()) {
                    AppConfigStore.adConfig = "Fail"
                } else {
                    // The whole decrypted text is stored before parsing, so even a response with a
                    // non-zero code is kept in AppConfigStore.adConfig.
                    val decrypted = DecryptUtils.onDecrypt(bodyString)
                    AppConfigStore.adConfig = decrypted

                    val jsonObject = JSONObject(decrypted)
                    // "detail" is read before "code" is checked, so a reply that lacks a detail
                    // array throws; the catch block then overwrites adConfig with "Fail".
                    val detail = jsonObject.getJSONArray("detail").toString()

                    val code = jsonObject.getInt("code")
                    if (code == 0) {
                        // 广告配置成功
                        importConfig(detail)

                    } else {
                        val msg = jsonObject.getString("msg")
                        "广告失败-msg->$msg"
                    }
                }
                // The callback is posted in a new coroutine on Main and is not awaited, so this IO
                // coroutine finishes right away.
                GlobalScope.launch(Dispatchers.Main) { function() }

            } catch (e: Exception) {
                e.printStackTrace()
                AppConfigStore.adConfig = "Fail"
                GlobalScope.launch(Dispatchers.Main) { function() }
            }

        }
    }

    fun createHttpClient(): OkHttpClient {
        val loggingInterceptor = HttpLogInterceptor.Builder()
            .level(Level.NONE)
            .maxLength(4)
            .tag("HttpManager")
            .prefix("HttpManager")
            .build()

        // OkHttp runs application interceptors in the order they are added, so the logging
        // interceptor sees the request after AddParamsInterceptor has passed it on. NO_PROXY
        // ignores any system proxy settings, and every connect, read and write is limited to 10
        // seconds.
        return OkHttpClient.Builder()
            .addInterceptor(AddParamsInterceptor())
            .addInterceptor(loggingInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .proxy(Proxy.NO_PROXY)
            .build()

    }

    /**
     * Because CloudConfigFetcher calls back inside withContext(Dispatchers.Main), action runs on
     * the main thread, after both the ad config and the cloud config have been written.
     */
    fun getNetConfig(action: () -> Unit) {
        fetchPureMode {}
        // action is passed to fetchCloudConfig only after fetchAdInfo has stored either a parsed
        // config or "Fail". fetchPureMode is launched on its own and is not awaited.
        fetchAdInfo { fetchCloudConfig { action() } }
    }

    private fun fetchPureMode(function: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { PureModeFetcher(function)() }
    }

    /**
     *  任务完成情况
     *  action 结果的回调
     *  success 是否请求成功  true：成功，false 则失败
     *  list 返回详情信息列表
     */
    fun getTasks(action: (success: Boolean, list: List<TaskBean>?) -> Unit) {
        // Same fetcher as fetchSignInList, but created without the extra true argument.
        GlobalScope.launch(Dispatchers.IO) { ActivityStatusFetcher(action)() }
    }



    /**
     *  获取部分硬币金额
     *  coin 获取类型
     */
    fun obtainCoin(coin: Int, model: ObtainCoinParams?, action: (success: Boolean, detail: GetCoinDetails?) -> Unit) {
        // The constructor takes the parameters in a different order: params first, then the coin
        // type, then the callback.
        GlobalScope.launch(Dispatchers.IO) { CoinRequestTask(model, coin, action).fetch() }
    }

    fun getBaseUrl(): String {
        return baseUrl
    }

    /**
     * 获取成语数据
     */
    fun loadIdioms(action: (BaseBean<List<IdiomBean>>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { IdiomFetcher(action)() }
    }

    /**
     * 提现
     */
    fun withdraw(withdrawId: String, value: Double, action: (status: Int, detail: UserInfoBean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { transfersInfoCall(value, withdrawId, action) }
    }

    /**
     * 获取 个人信息
     */
    fun getUserInfo(action: (Boolean, UserInfoBean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { userInfoCall(action) }
    }

    /**
     * 获取提现记录
     */
    fun fetchWithdrawHistory(action: (Boolean, List<WithdrawHistoryBean.WithdrawHistoryDetail>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { withdrawHistoryRequest(action) }
    }

    /**
     * 获取提现信息
     */
    fun fetchWithdrawList(action: (Boolean, List<WithdrawInfo>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { withdrawInfoRequest(action) }
    }

    /**
     *  获取提现
     *
     * @param action (Boolean, List<FastWithdrawBean>) -> Unit
     */
    fun getWithdrawList(withDrawValue: Int, action: (Boolean, List<FastWithdrawBean>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { fastWithdrawRequest(withDrawValue, action) }
    }

    fun activeMission(data: ActiveMissionReq, action: (ActiveMissionResp?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { activeMissionFetch(data, action) }

    }

    /**
     * Its callback receives a BaseWithdrawBean, while obtainAdCash, which takes the same request
     * type, returns a BaseBean.
     */
    fun obtainCash(data: ObtainCashReq, action: (BaseWithdrawBean<ObtainCashResp>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { obtainCashFetch(data, action) }

    }

    fun obtainAdCash(data: ObtainCashReq, action: (BaseBean<ObtainCashResp>?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { obtainCashCoroutine(data, action) }

    }

    fun loginWithWechat(wechatCode: String, action: (Boolean, UserInfoBean?) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { loginWechatCoroutine(wechatCode, action) }
    }


    /**
     * Because it implements () -> Unit, an instance can be passed wherever a plain callback is
     * expected; calling it starts a cloud-config fetch and runs the wrapped callback once that
     * fetch has finished.
     */
    class CallbackLauncher(private val callback: () -> Unit) : () -> Unit {

        fun launch() {
            Api.runCallback(Api.instance) { callback() }
        }

        override fun invoke() {
            launch()
        }

    }

    /**
     * Holds an idiom result so it can be handed over later; deliver runs on whatever thread calls
     * it.
     */
    class IdiomSuccessCallback(
        private val callback: (BaseBean<List<IdiomBean>>?) -> Unit,
        private val bean: BaseBean<List<IdiomBean>>?,
    ) {

        fun deliver() {
            callback(bean)
        }

    }

    /**
     * Hands a null result to the callback, the same value a failed idiom load is reported with.
     */
    class IdiomEmptyCallback(
        private val callback: (BaseBean<List<IdiomBean>>?) -> Unit,
    ) {

        fun deliver() {
            callback(null)
        }

    }

    class CloudConfigFetcher(private val callback: () -> Unit) {

        suspend fun fetch(
        ) {
            try {
                val call = api().getCloudConfig()
                val response = call.execute()
                val raw = response.body()?.string()
                // An empty body counts as a failure in the same way as an HTTP error.
                if (response.isSuccessful && !raw.isNullOrEmpty()) {
                    val decrypt = DecryptUtils.onDecrypt(raw)
                    AppConfigStore.cloudConfig = decrypt
                    // If parsing throws, the catch block replaces the decrypted text already
                    // stored with "Fail", so cloudConfig never keeps a string that failed to
                    // parse.
                    CloudConfig.parseConfigJson(decrypt)
                } else {
                    // "Fail" marks a config that could not be loaded
                    AppConfigStore.cloudConfig = "Fail"
                }
                // Success and failure both end with exactly one callback on Main, which is what
                // the getNetConfig chain relies on to continue.
                withContext(Dispatchers.Main) {
                    callback()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppConfigStore.cloudConfig = "Fail"
                "云控-失败-ERROR ${e.message}".log
                withContext(Dispatchers.Main) {
                    callback()
                }
            }
        }

    }

    class CoinRequestTask(
        private val params: ObtainCoinParams?,
        private val coinType: Int,
        private val callback: (Boolean, GetCoinDetails?) -> Unit,
    ) {

        suspend fun fetch() {
            try {
                // Nullable fields from params stay null when params is null, and the flags become
                // 1 or 0; for example, params == null gives needCheckLast as 0 and isSignInTask as
                // 0. The last argument is always 1.
                val call = api().obtainCoinDetails(
                    RequestGetCoinBean(
                        coinType,
                        UserConfigStore.wechatOpenId,
                        params?.preEcpm,
                        params?.gmAdId,
                        params?.transId,
                        if (params?.needCheckLast == true) 1 else 0,
                        if (params?.isSignInTask == true) 1 else 0,
                        1
                    )
                )
                val response = call.execute()
                val body: BaseBean<GetCoinDetails>? = response.body()
                // Both code 0 and code 20014 count as success. Since the comparison can only be
                // true for a non-null body, Kotlin smart-casts body so that body.msg and
                // body.detail compile below.
                if (response.isSuccessful && (body?.code == 0 || body?.code == 20014)) {
                    "getCoinsCall: -----> ${body.msg}".log
                    withContext(Dispatchers.Main) {
                        callback(true, body.detail)
                    }
                } else {
                    "getCoinsCall: -----> ${body?.code}".log
                    "getCoinsCall: -----> ${body?.msg}".log
                    withContext(Dispatchers.Main) { callback(false, null) }
                }
            } catch (e: Exception) {
                "getCoinsCall:catch -----> ${e.message}".log
                withContext(Dispatchers.Main) { callback(false, null) }
            }
        }

    }

}

/**
 * Each read of this property writes the receiver string to the Android debug log under the tag
 * "Api" and yields Unit, so a statement such as "x".log logs "x".
 */
internal val String.log: Unit get() { android.util.Log.d("Api", this) }
