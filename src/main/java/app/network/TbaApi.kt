package app.network

import com.ixvolin.shiranui.http.bean.NewTbaSubBean
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service of the event host (SdkCore.getAdminTwo()): uploads a batch of tracking events.
 */
interface TbaApi {

    /**
     * Returns the raw body. Nothing is parsed, and the caller must close it.
     */
    @POST("api/tba/v1/events/")
    fun uploadTbaData(@Body events: List<NewTbaSubBean>): Call<ResponseBody>
}
