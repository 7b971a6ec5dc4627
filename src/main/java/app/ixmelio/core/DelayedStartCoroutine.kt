package app.ixmelio.core

import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

internal class DelayedStartCoroutine(
    private val session: RingSession,
    private val block: suspend () -> Any?,
    private val delayMillis: Long
) {

    suspend fun run(): Any? {
        // Runs the block on the session's scope and waits for it no longer than delayMillis.
        val task = session.scope.async(session.dispatcher) { block() }
        // A timeout throws TimeoutCancellationException, but the task belongs to session.scope, so
        // it keeps running.
        return withTimeout(delayMillis) { FlowAwaitCoroutine(task).run() }
    }
}
