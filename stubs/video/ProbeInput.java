// Stand-in for CameraX's video capability probe input (compile-only).
package video;

public class ProbeInput {
    public String mime;
    public cameracore.LifecycleOwner cameraInfo;
}
