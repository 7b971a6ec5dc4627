// Stand-in for a camera-pipe notifier's work (compile-only).
package app.ixmelio.core;

public final class NotifierWorkCoroutine {
    public NotifierWorkCoroutine(RingNotifierTask notifier) {
    }

    public Object run(kotlinx.coroutines.CoroutineScope scope) {
        return null;
    }
}
