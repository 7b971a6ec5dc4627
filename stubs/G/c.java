// Stand-in for CameraX's GroupableFeatures holder (compile-only).
package G;

public class c {
    public c(java.util.Set<?> features) {
    }
}
