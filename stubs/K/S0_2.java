// Stand-in for CameraX's SurfaceConfig.ConfigType (compile-only).
package K;

public class S0_2 {
    public static S0_2 PRIV = new S0_2();
    public static S0_2 YUV = new S0_2();
}
