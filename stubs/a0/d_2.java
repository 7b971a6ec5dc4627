// Stand-in for a CameraX initialization task (compile-only).
package a0;

public class d_2 {
    public void e(E.y_2 cameraX, Object context) {
    }
}
