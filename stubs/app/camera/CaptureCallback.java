// Stand-in for CameraX's ScreenFlash listener (compile-only).
package app.camera;

public interface CaptureCallback {
    void applyPendingFlash();
}
