// Stand-in for Media3's AudioBecomingNoisyManager receiver (compile-only).
package app.audio;

public class DispatchRelay {
    public DispatchRelay(Object owner, app.dispatch.Dispatcher dispatcher, app.events.StateListener listener) {
    }
}
