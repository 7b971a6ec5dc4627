// Stand-in for CameraX's SurfaceRequest.TransformationInfo (compile-only).
package E;

public class l_2 {
    public boolean d;
}
