// Stand-in for CameraX's CameraInfo as the camera validator reads it (compile-only).
package E;

public class t_2 {
    public String a() {
        return null;
    }
}
