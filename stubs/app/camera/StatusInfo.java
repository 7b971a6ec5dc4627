// Stand-in for CameraX's Recorder stream state (compile-only).
package app.camera;

public class StatusInfo {
}
