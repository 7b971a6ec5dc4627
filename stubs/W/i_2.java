// Stand-in for CameraX's GL utilities (compile-only).
package W;

public class i_2 {
    public static void d(Object state, boolean expected) {
    }

    public static void c(Object thread) {
    }
}
