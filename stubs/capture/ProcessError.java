// Stand-in for CameraX's ImageCaptureException (compile-only).
package capture;

public class ProcessError extends Exception {
    public ProcessError(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
