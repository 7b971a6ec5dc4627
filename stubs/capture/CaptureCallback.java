// Stand-in for a CameraX capture callback (compile-only).
package capture;

public class CaptureCallback {
    public void release() {
    }
}
