/*
 * Runs a block while holding the delegate's mutex, so blocks that share a delegate run one at a
 * time, and rejects a cancelled scope before locking.
 */
package app.ixmelio.core

import app.ixmelio.core.LockWithoutOwnerRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex

internal class LockedScopeCoroutine(
    private val delegate: LockWithoutOwnerRef,
    private val block: suspend CoroutineScope.() -> Unit
) {

    suspend fun run(scope: CoroutineScope) {
        // This throws CancellationException before the lock is attempted, so a cancelled caller
        // never holds the mutex.
        scope.coroutineContext.ensureActive()
        val mutex = delegate.mutex as Mutex
        mutex.lock()
        // The mutex is released whether the block finishes or fails.
        try {
            // coroutineScope returns only after every child the block launched has finished, so
            // the lock covers them too.
            coroutineScope(block)
        } finally {
            mutex.unlock()
        }
    }
}
