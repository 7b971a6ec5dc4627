// Stand-in for a camera-pipe session (its scope and dispatcher) (compile-only).
package app.ixmelio.core;

public class RingSession {
    public kotlinx.coroutines.CoroutineScope scope;
    public kotlinx.coroutines.CoroutineDispatcher dispatcher;

    public void cancel() {
    }
}
