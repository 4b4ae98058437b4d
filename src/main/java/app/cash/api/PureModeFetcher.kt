/*
 * Loads the pure-mode configuration and, when the response is successful with a body, copies the
 * detail's active flag into PureModeStore. A successful load or an HTTP error reports nothing
 * back, and the callback is reached only from the exception handler.
 */
package app.cash.api

import com.privomex.fighter.bean.config.PureModeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.UnknownHostException
import app.storage2.PureModeStore

class PureModeFetcher(private val callback: () -> Unit) {
    suspend operator fun invoke() {
        try {
            val call = Api.api().getPureModeConfig()
            val response = call.execute()
            val bean = response.body()
            if (response.isSuccessful && bean != null) {
                // A null detail leaves the stored flag as it was.
                bean.detail?.let { PureModeStore.isActive = it.active }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only a missing network host triggers the callback
            if (e is UnknownHostException) {
                GlobalScope.launch(Dispatchers.Main) { PureModeDoneNotifier(callback)() }
            }
        }
    }
}
