// Stand-in for a camera-pipe session holding its camera metadata (compile-only).
package camerasession;

public class CameraSession {
    public camerainfo.CameraMetadata metadata;
}
