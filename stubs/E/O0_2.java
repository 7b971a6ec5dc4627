// Stand-in for CameraX's UseCase (compile-only).
package E;

public class O0_2 {
    public K.a1_2 p(K.C_2 cameraInfo, Object extendedConfig, Object cameraDefaultConfig) {
        return null;
    }
}
