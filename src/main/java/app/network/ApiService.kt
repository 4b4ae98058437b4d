package app.network

import com.ixvolin.shiranui.http.bean.BaseBean
import com.ixvolin.shiranui.http.bean.QdReBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Retrofit service of the tracking host (SdkCore.getAdminOne()): attribution info, lpl flag and qd state
 * of this device, which the query parameters of TrackApi's client identify.
 */
interface ApiService {

    /**
     * Takes no parameters: the client's query parameters identify the device.
     */
    @GET("api/track/v1/info/")
    fun getTrackInfo(): Call<BaseBean<TrackInfo>>

    /**
     * The body is a string the caller builds.
     */
    @POST("api/track/v1/lpl/")
    fun postCoinGameEvent(@Body data: String): Call<BaseBean<LplInfo>>

    @POST("api/track/v1/qd/")
    fun postQdLog(@Body data: String): Call<BaseBean<QdReBean>>

    /** Attribution of this device; channel is the text "null" while none is known. */
    data class TrackInfo(val channel: String?, val plan: String?, val act_times: Int?, val first_track_date: Int?)

    data class LplInfo(val lpl: String?)
}
