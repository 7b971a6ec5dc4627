package app.ixmelio.core

import app.media2.CameraProbeTask
import kotlinx.coroutines.delay

internal class StopAfterDelayCoroutine(private val state: RingState) {

    suspend fun run() {
        delay(1_000L)
        synchronized(state.lock) {
            // Stops only if nothing became active during the one-second wait and no one stopped it
            // first.
            if (state.stopped || state.activeCount != 0) return
            state.pending = null
            state.stopped = true
        }
        (state.session as CameraProbeTask).cancel()
    }
}
