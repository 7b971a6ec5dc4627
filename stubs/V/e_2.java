// Stand-in for CameraX's DualSurfaceProcessor (compile-only).
package V;

public class e_2 {
    public void b(Object task, Object executor) {
    }
}
