// Stand-in for CameraX's EncoderCallback (compile-only).
package encoder;

public class EncoderCallback {
    public void onError(EncodeError error) {
    }
}
