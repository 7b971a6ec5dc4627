// Stand-in for CameraX's Recorder (compile-only).
package app.recorder;

public class RecorderHolder {
    public app.camera.StatusInfo state;
}
