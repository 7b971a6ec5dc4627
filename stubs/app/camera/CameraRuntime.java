// Stand-in for CameraX's CameraX instance (compile-only).
package app.camera;

public class CameraRuntime {
    public java.util.concurrent.ExecutorService handler;
    public kotlin.Lazy<Object> rotationMonitor;
    public app.video.ConfigTracker configTracker;
    public java.util.concurrent.Executor executor;
}
