// Stand-in for CameraX's EncodeException (compile-only).
package encoder;

public class EncodeError extends Exception {
    public EncodeError(String message, Throwable cause) {
        super(message, cause);
    }
}
