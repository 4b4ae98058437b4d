/*
 * Wraps a no-argument callback so that it can be called as a suspend invocation.
 */
package app.cash.api

class PureModeDoneNotifier(private val callback: () -> Unit) {
    suspend operator fun invoke() {
        callback()
    }
}
