/*
 * Suspends on the target dispatcher's run loop until that loop returns.
 */
package app.ixmelio.core

internal class SuspendCallCoroutine(private val target: EventDispatcher) {

    suspend fun run() {
        target.runLoop()
    }
}
