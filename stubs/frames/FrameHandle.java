// Stand-in for the kotlinx Job handle that camera-pipe's presence source keeps (compile-only).
package frames;

public interface FrameHandle {
    void cancel(java.util.concurrent.CancellationException cause);
}
