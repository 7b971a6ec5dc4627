// Stand-in for CameraX's AsyncFunction (compile-only).
package app.futures;

public interface PendingAction {
    com.google.common.util.concurrent.ListenableFuture apply(Object input);
}
