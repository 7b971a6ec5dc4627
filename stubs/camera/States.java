// Stand-in for CameraX's state ordinal mapping (compile-only).
package camera;

public class States {
    public static int ordinal(Object state) {
        return 0;
    }
}
