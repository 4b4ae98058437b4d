package app.cash.api

import app.storage2.AppConfigStore
import app.storage2.UserConfigStore
import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.IdiomBean
import com.privomex.fighter.bean.coin.GetCoinDetails
import com.privomex.fighter.bean.config.CloudConfig
import com.privomex.fighter.bean.request.RequestGetCoinBean
import com.privomex.fighter.treasure.bean.ObtainCoinParams
import com.privomex.fighter.uitls.DecryptUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Api {

    /**
     * Invoking this object is the same as calling launch().
     */
    class CallbackLauncher(private val callback: () -> Unit) : () -> Unit {

        fun launch() {
            Api.runCallback(Api.instance) { callback() }
        }

        override fun invoke() {
            launch()
        }

    }

    class IdiomSuccessCallback(
        private val callback: (BaseBean<List<IdiomBean>>?) -> Unit,
        private val bean: BaseBean<List<IdiomBean>>,
    ) {

        fun deliver() {
            callback(bean)
        }

    }

    /**
     * Delivers null in place of a result.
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
                // execute() is synchronous and blocks the current thread. This function does not
                // switch dispatchers, so the caller must run it off the main thread.
                val response = call.execute()
                val raw = response.body()?.string()
                // A successful response with an empty or missing body is treated as a failure.
                if (response.isSuccessful && !raw.isNullOrEmpty()) {
                    val decrypt = DecryptUtils.onDecrypt(raw)
                    AppConfigStore.setCloudConfig(decrypt)
                    // If parsing throws, the catch below replaces the just-stored config with
                    // "Fail".
                    CloudConfig.pareConfigJson(decrypt)
                } else {
                    // "Fail" marks a config that could not be loaded
                    AppConfigStore.setCloudConfig("Fail")
                }
                // The callback runs on the main thread in every outcome, and it is not told
                // whether loading succeeded.
                withContext(Dispatchers.Main) {
                    callback()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                AppConfigStore.setCloudConfig("Fail")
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
                val call = api().getCoins(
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
                // Code 20014 counts as success just like 0. Either code also proves the body is
                // non-null, so the success branch reads it without null checks.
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
