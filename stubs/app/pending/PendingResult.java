// Stand-in for Guava's ListenableFuture as CameraX uses it (compile-only).
package app.pending;

public interface PendingResult {
    void addListener(Runnable listener, java.util.concurrent.Executor executor);
}
