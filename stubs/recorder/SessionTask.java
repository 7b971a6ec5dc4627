// Stand-in for CameraX's VideoEncoderSession future resolvers (compile-only).
package recorder;

public class SessionTask {
    public SessionTask(EncoderSession session, int kind) {
    }
}
