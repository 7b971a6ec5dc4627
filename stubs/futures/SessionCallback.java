// Stand-in for a CameraX FutureCallback of the encoder session (compile-only).
package futures;

public class SessionCallback {
    public SessionCallback(int kind, Object session) {
    }
}
