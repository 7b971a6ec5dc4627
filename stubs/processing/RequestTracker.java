// Stand-in for CameraX's TakePictureManager request list (compile-only).
package processing;

public class RequestTracker {
    public java.util.List<Object> active;
}
