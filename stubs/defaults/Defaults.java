// Stand-in for CameraX's default option values (compile-only).
package defaults;

public class Defaults {
    public static cameracore.Sentinel DEFAULT;
}
