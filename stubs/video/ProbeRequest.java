// Stand-in for CameraX's muxer track request (compile-only).
package video;

public class ProbeRequest {
    public Object target;
}
