// Stand-in for CameraX's CameraRepository (compile-only).
package app.video;

public class ConfigTracker {
    public final Object lock = new Object();
    public java.util.Map<Object, CallPayload> entries;
    public java.util.Set<Object> releasing;
    public com.google.common.util.concurrent.ListenableFuture releaseFuture;
    public app.resolve.SnapshotCallback completer;
}
