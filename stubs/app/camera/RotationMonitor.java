// Stand-in for CameraX's RotationProvider (compile-only).
package app.camera;

public class RotationMonitor {
    public final Object lock = new Object();
    public android.view.OrientationEventListener listener;
    public java.util.Map<Object, Object> callbacks;
    public int rotation;
}
