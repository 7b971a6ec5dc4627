// Stand-in for CameraX's VideoOutput (compile-only).
package app.recorder;

public class RecorderOutput {
}
