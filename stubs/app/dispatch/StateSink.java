// Stand-in for CameraX's Recorder state observer (compile-only).
package app.dispatch;

public interface StateSink {
    void setCameraState(app.camera.StatusInfo state);
}
