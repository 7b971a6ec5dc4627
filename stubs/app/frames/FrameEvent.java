// Stand-in for a CameraX frame event (compile-only).
package app.frames;

public class FrameEvent {
}
