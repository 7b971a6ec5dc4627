// Stand-in for CameraX's SurfaceRequest.TransformationInfoListener (compile-only).
package E;

public interface L0_2 {
    void f(l_2 info);
}
