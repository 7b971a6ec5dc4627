// Stand-in for CameraX's SurfaceRequest (compile-only).
package E;

public class M0_2 {
    public Flag c;

    // The request flag that is read back (compile-only).
    public static class Flag {
        public boolean a() {
            return false;
        }
    }
}
