// Stand-in for CameraX's AudioRecordingCallback of the audio stream (compile-only).
package audio;

public class RecordingCallback {
    public RecordingCallback(AudioStreamImpl stream) {
    }
}
