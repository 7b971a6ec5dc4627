// Stand-in for camera-pipe's FrameMetadata (compile-only).
package cameras;

public interface FrameInfo {
    Object get(android.hardware.camera2.CaptureResult.Key<?> key);
}
