// Stand-in for the kotlinx JobSupport behind camera-pipe's presence-collection handle (compile-only).
package frames;

public class FrameHandleImpl implements FrameHandle {
    @Override
    public void cancel(java.util.concurrent.CancellationException cause) {
    }
}
