/*
 * Requests the idiom list and delivers the result to the callback on the main dispatcher. It picks
 * one of three delivery paths, depending on the HTTP status or on a thrown exception.
 */
package app.cash.api

import com.privomex.fighter.bean.BaseBean
import com.privomex.fighter.bean.IdiomBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IdiomFetcher(private val callback: (BaseBean<List<IdiomBean>>?) -> Unit) {
    suspend operator fun invoke() {
        try {
            val call = Api.api().getIdioms()
            val response = call.execute()
            val bean = response.body()
            // Only the HTTP status decides here, so the body passed on may still be null.
            if (response.isSuccessful) {
                withContext(Dispatchers.Main) { Api.IdiomSuccessCallback(callback, bean).deliver() }
            } else {
                withContext(Dispatchers.Main) { Api.IdiomEmptyCallback(callback).deliver() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) { IdiomErrorReporter(callback)() }
        }
    }
}
