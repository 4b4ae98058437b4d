/*
 * Sets up two Retrofit clients, one per backend host supplied by SdkCore, and exposes
 * callback-style helpers built on them. Both clients share one OkHttp setup that adds app and
 * device query parameters to every request. The attribution helpers read and update UserInfoStore
 * fields, but only after DeviceIdManager.getOaid calls back. The event and query helpers post data
 * and turn each reply into booleans. Every request runs as a blocking execute() inside GlobalScope
 * on Dispatchers.IO, and results reach callers only through the passed lambdas: some run on Main,
 * others on the IO thread.
 */
package app.network

import android.os.Build
import app.applist.DeviceIdManager
import com.blankj.utilcode.util.RomUtils
import app.core.SdkCore
import app.device.DeviceInfo
import app.device.EventTracker
import app.storage3.UserInfoStore
import com.ihsanbal.logging.Level
import com.ixvolin.shiranui.http.bean.NewTbaSubBean
import net.jalvovia.api.HttpLogInterceptor
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The property initializers read SdkCore.instance when this object is first touched, so SdkCore
 * must already return its host values by then.
 */
object TrackApi {
    // As Api does: plain http only to the host that the setting coin.backend.host names (the
    // stand-in server on 127.0.0.1), https to the built-in tracking host.
    private val scheme = if (System.getProperty("coin.backend.host") != null) "http://" else "https://"

    // 第一个 Retrofit 客户端
    private val trackRetrofit = Retrofit.Builder()
        .client(createHttpClient())
        .baseUrl(scheme + (SdkCore.instance.getAdminOne()) + "/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    /**
     * Points at the first host; getTrackInfo, postCoinGameEvent and postQdLog below all go through
     * it.
     */
    @JvmStatic
    val trackService: ApiService = trackRetrofit.create(ApiService::class.java)

    // 第二个 Retrofit 客户端
    private val eventRetrofit = Retrofit.Builder()
        .client(createHttpClient())
        .baseUrl(scheme + (SdkCore.instance.getAdminTwo()) + "/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
    //埋点上报
    @JvmStatic
    val eventService: TbaApi = eventRetrofit.create(TbaApi::class.java)

    /**
     * Runs once per Retrofit instance, so each of the two clients gets its own OkHttpClient and
     * connection pool.
     */
    fun createHttpClient(): OkHttpClient {
        // With Level.NONE, body content is not printed.
        val logInterceptor = HttpLogInterceptor.Builder()
            .level(Level.NONE) // 控制 body 内容是否输出
            .type(4)
            .requestTag("Cloak-Http")
            .responseTag("Cloak-Http")
            .build()

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the URL after the query parameters are added.
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val original: Request = chain.request()
                // Values are read on each request rather than cached, so a changed device id shows
                // up on the next call. addQueryParameter appends, so a name already in a service
                // path would appear twice.
                val url: HttpUrl = original.url.newBuilder()
                    .addQueryParameter("channel", SdkCore.instance.umengChannel)
                    .addQueryParameter("pkg", SdkCore.instance.getPackageName())
                    .addQueryParameter("app_ver", SdkCore.instance.getVersionName())
                    .addQueryParameter("l_id", UserInfoStore.instance.deviceId)
                    .addQueryParameter("an_id", DeviceInfo.androidId)
                    .addQueryParameter("os_ver", Build.VERSION.RELEASE)
                    .addQueryParameter("rom", RomUtils.getRomInfo().name)
                    .addQueryParameter("rom_ver", RomUtils.getRomInfo().version)
                    .addQueryParameter("brand", Build.BRAND.lowercase(Locale.ROOT))
                    .build()
                // Only the URL is replaced; method, headers and body carry over from the original
                // request.
                val request: Request = original.newBuilder().url(url).build()
                chain.proceed(request)
            }
            .addInterceptor(logInterceptor)
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * 检测设备是否有渠道归因记录
     */
    fun checkDeviceTracked(action: (Boolean) -> Unit) {
        // With attribution off, the callback runs at once on the caller's thread and no request is
        // made.
        if (!UserInfoStore.instance.isTriggerAttribution) {
            action(false)
            return
        }
        // An unattributed channel is stored as the literal string "null"; any other value answers
        // true synchronously, with no network call.
        if (UserInfoStore.instance.appTrackChannel != "null"){
            action(true)
            return
        }

        // The lookup starts only inside the getOaid callback; the oaid and devid values are not
        // used in the request.
        DeviceIdManager.getOaid(action = { oaid, devid ->
            GlobalScope.launch(Dispatchers.IO){
                //休眠五秒
                delay(5000)
                try {
                    // Stays false on a non-2xx status, a null body or a nonzero code, so each of
                    // those cases reports false.
                    var isHasTracked = false
                    // 发起网络请求
                    val response = trackService.getTrackInfo().execute()
                    // 检查响应
                    if (response.isSuccessful) {
                        val result = response.body()
                        if (result != null && result.code == 0) {
                            //归因结果
                            //落地的渠道
                            val channel: String? =  result.detail?.channel
                            //计划 id
                            val plan: String? = result.detail?.plan
                            // A missing detail or field stores -100, which readers of these fields
                            // see instead of a real count or date.
                            UserInfoStore.instance.userActTimes = result.detail?.act_times ?: -100
                            UserInfoStore.instance.userFirstTrackDate = result.detail?.first_track_date ?: -100
                            val currentPlan = "归因结果channel:$channel plan:$plan actTimes:${UserInfoStore.instance.userActTimes} firstTrackDate:${UserInfoStore.instance.userFirstTrackDate}"
                            //渠道判断
                            if(!channel.isNullOrEmpty() && channel != "null"){
                                // Only a non-empty channel other than the text "null" counts; a
                                // server channel of "null" takes the retry branch.
                                isHasTracked = true
                                UserInfoStore.instance.appTrackChannel = channel
                            }else{
                                // With no usable channel, the install retry in EventTracker
                                // starts.
                                EventTracker.startInstallRetry()
                            }
                            //计划id判断
                            if (!plan.isNullOrEmpty()){
                                // An empty or missing plan leaves the previously stored plan
                                // untouched.
                                UserInfoStore.instance.appTrackPlan = plan
                            }
                            // Fires on every code-0 reply, whether or not a channel was found.
                            SdkCore.instance.contract.onTrackInfoUpdated()
                        }
                    }
                    withContext(Dispatchers.Main) {
                        // The result always reaches the caller on the main thread.
                        action(isHasTracked)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    "request -> ${e.message}"
                    //出错了也通知上层结果
                    withContext(Dispatchers.Main) {
                        // Exceptions from the request, the parsing or the store writes all end
                        // here and report false.
                        action(false)
                    }
                }
            }
        })
    }

    /**
     * Uploads the whole list in one request. The callback runs on the IO thread, and success means
     * only an HTTP 2xx; the body is not inspected.
     */
    fun sendEvents(events: MutableList<NewTbaSubBean>, action: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO){
            try {
                // 发起网络请求
                val response =
                    eventService.uploadTbaData(events).execute()
                // 检查响应
                if (response.isSuccessful) {
                    action(true)
                } else {
                    action(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A network or conversion exception reports false, just like a non-2xx status.
                action(false)
                "缓存事件发送失败request -> ${e.message}"
            }
        }
    }

    /**
     * Same flow as sendEvents, with the single event wrapped in a one-element list.
     */
    fun sendEvent(eventBean: NewTbaSubBean, action: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO){
            try {
                // 发起网络请求
                val response =
                    eventService.uploadTbaData(listOf(eventBean)).execute()
                // 检查响应
                if (response.isSuccessful) {
                    action(true)
                } else {
                    action(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                action(false)
                "request -> ${e.message}"
            }
        }
    }

    /**
     * Reports true only when the status is 2xx, the body is non-null, code is 0 and detail.lpl
     * equals "xiaobao" exactly; a null lpl reports false.
     */
    fun fetchLpl(data: String, action: (Boolean) -> Unit) {
        GlobalScope.launch(Dispatchers.IO){
            try {
                val response = trackService.postCoinGameEvent(data).execute()

                val responses = response.body()

                if (response.isSuccessful && responses != null) {
                    if (responses.code == 0) {
                        val lpl = responses.detail?.lpl

                        withContext(Dispatchers.Main) {
                            if (lpl == "xiaobao") {
                                action(true)
                            } else {
                                action(false)
                            }
                        }
                        // Leaves the coroutine so the shared failure callback below does not fire
                        // a second time.
                        return@launch
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            //请求失败也通知上层结果
            withContext(Dispatchers.Main) {
                // Reached on a non-2xx status, a null body, a nonzero code or a caught exception,
                // so the caller always gets one answer on Main.
                action(false)
            }
        }
    }

    /**
     * 已有归因渠道时刷新归因次数与首次归因日期
     */
    fun refreshTrackInfo() {
        // Does nothing until a channel has been stored. Unlike checkDeviceTracked, there is no
        // delay and no callback; it only refreshes the stored counts and notifies the contract.
        if (UserInfoStore.instance.appTrackChannel == "null"){
            return
        }
        DeviceIdManager.getOaid(action = { oaid, devid ->
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // 发起网络请求
                    val response =
                        trackService.getTrackInfo().execute()
                    // 检查响应
                    if (response.isSuccessful) {
                        val result = response.body()
                        if (result != null && result.code == 0) {
                            UserInfoStore.instance.userActTimes = result.detail?.act_times ?: -100
                            UserInfoStore.instance.userFirstTrackDate = result.detail?.first_track_date ?: -100
                            // Runs only on a code-0 reply; a failed request keeps the previous
                            // act_times and first_track_date.
                            SdkCore.instance.contract.onTrackInfoUpdated()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    "request -> ${e.message}"
                }
            }
        })

    }

    /**
     * 返回当前签收状态，失败时等待五秒后回调失败
     */
    fun queryQdStatus(data: String, action: (Boolean, Boolean?) -> Unit) {
        // The first flag says whether the query succeeded; the second is the qd status on success
        // and null on failure. The callback runs on the IO thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = trackService.postQdLog(data).execute()
                val responses = response.body()
                if (response.isSuccessful && responses != null) {
                    if (responses.code == 0) {
                        //拿到签收状态
                        val qd = responses.detail?.qd
                        // A null qd gives (true, false); only an explicit true gives (true, true).
                        action(true,qd == true)
                        return@launch
                    }
                }
                // Non-2xx statuses, null bodies and nonzero codes wait five seconds before
                // reporting (false, null).
                delay(5000)
                action(false,null)
            } catch (e: Exception) {
                e.printStackTrace()
                delay(5000)
                // Exceptions take the same five-second wait, so every failure reaches the caller
                // about five seconds late.
                action(false,null)
            }
        }
    }
}
