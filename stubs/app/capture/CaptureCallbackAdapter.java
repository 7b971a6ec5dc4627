// Stand-in for CameraX's CameraCaptureSession callback adapter (compile-only).
package app.capture;

import android.hardware.camera2.CameraCaptureSession;

public class CaptureCallbackAdapter {
    public CameraCaptureSession.CaptureCallback callback;
}
