// Stand-in for CameraX's Recorder.RecordingRecord (compile-only).
package recorder;

public class RecordingHandle {
    public boolean finalized;
}
