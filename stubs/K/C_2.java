// Stand-in for CameraX's CameraInfoInternal (compile-only).
package K;

public class C_2 {
    public String i() {
        return null;
    }
}
