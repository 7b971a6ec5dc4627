package app.ixmelio.core

import app.media2.CameraProbeTask
import kotlinx.coroutines.delay

internal class StopAfterDelayCoroutine(private val state: RingState, completion: Any? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {

    // MutexLock launches this as the coroutine's block; the completion it passes is not needed.
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = run()

    suspend fun run() {
        delay(1_000L)
        synchronized(state.lock) {
            // Stops only if nothing became active during the one-second wait and no one stopped it
            // first.
            if (state.stopped || state.activeCount != 0) return
            state.pending = null
            state.stopped = true
        }
        (state.session as RingSession).cancel()
    }
}
