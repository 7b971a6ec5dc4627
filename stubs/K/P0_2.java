// Stand-in for CameraX's SurfaceCombination (compile-only).
package K;

public class P0_2 {
    public boolean a(Object surfaceConfig) {
        return true;
    }
}
