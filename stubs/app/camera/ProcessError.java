// Stand-in for CameraX's ImageCaptureException (compile-only).
package app.camera;

public class ProcessError extends Exception {
    public ProcessError(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
