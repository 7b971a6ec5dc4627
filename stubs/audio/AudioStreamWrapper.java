// Stand-in for CameraX's AudioStream wrapper (compile-only).
package audio;

public class AudioStreamWrapper {
    public AudioStreamImpl stream;
}
