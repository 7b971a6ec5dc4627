// Stand-in for CameraX's AudioStream.AudioStreamCallback (compile-only).
package recorder;

public interface AudioCallback {
}
