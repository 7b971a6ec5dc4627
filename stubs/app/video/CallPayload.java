// Stand-in for CameraX's CameraInternal (compile-only).
package app.video;

public interface CallPayload {
    com.google.common.util.concurrent.ListenableFuture release();
}
