// Stand-in for camera-pipe's VirtualCameraManager (compile-only).
package cameras;

public class DragPermissionHelper {
    public app.ixmelio.core.ReceiverCompat queue;
}
