/*
 * Wraps a ChannelReplies owner so that calling invokeSuspend runs its processLoop.
 */
package app.media

class ProcessLoopCoroutine(val owner: ChannelReplies) {
    suspend fun invokeSuspend() {
        owner.processLoop()
    }
}
