// Stand-in for CameraX's SurfaceConfig.ConfigSize (compile-only).
package K;

public class Q0_2 {
    /**
     * Plain mutable fields in this stub, while CameraX's ConfigSize is an enum.
     */
    public static Q0_2 S720P_16_9 = new Q0_2();
    public static Q0_2 S1080P_16_9 = new Q0_2();
    public static Q0_2 S1080P_4_3 = new Q0_2();
    public static Q0_2 S1440P_16_9 = new Q0_2();
    public static Q0_2 UHD = new Q0_2();
    public static Q0_2 X_VGA = new Q0_2();
    public static Q0_2 MAXIMUM_16_9 = new Q0_2();
    public static Q0_2 MAXIMUM_4_3 = new Q0_2();
}
