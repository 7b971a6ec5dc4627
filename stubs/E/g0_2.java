// Stand-in for CameraX's ImageCaptureException (compile-only).
package E;

public class g0_2 extends Exception {
    public g0_2(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
    }
}
