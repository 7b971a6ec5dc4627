/*
 * Runs notifier work in a supervisor scope, so one child's failure spares siblings.
 */
package app.ixmelio.core

import kotlinx.coroutines.supervisorScope

internal class LaunchScopeCoroutine(private val notifier: RingNotifierTask) {

    suspend fun run() {
        supervisorScope { NotifierWorkCoroutine(notifier).run(this) }
    }
}
