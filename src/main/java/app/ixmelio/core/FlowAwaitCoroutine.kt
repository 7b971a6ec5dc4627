/*
 * Suspends until the given Deferred completes, then returns its result.
 */
package app.ixmelio.core

import kotlinx.coroutines.Deferred

internal class FlowAwaitCoroutine(private val flow: Deferred<*>) {

    suspend fun run(): Any? {
        return flow.await()
    }
}
