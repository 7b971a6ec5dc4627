// Stand-in for CameraX's CameraInternal (compile-only).
package K;

public class E_2 {
    public C_2 m() {
        return null;
    }
}
