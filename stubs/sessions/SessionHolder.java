// Stand-in for a CameraX callback merged under this name: the recorder's session configure callback and the audio source callback (compile-only).
package sessions;

public class SessionHolder {
    public SessionHolder(int kind, Object first, Object second) {
    }
}
