// Stand-in for a CameraX frame listener (compile-only).
package app.input;

public interface FrameListener {
    void onFrame(app.frames.FrameEvent frameEvent);
}
