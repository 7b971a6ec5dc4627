// Stand-in for CameraX's DynamicRange (compile-only).
package E;

public class F_2 {
    /**
     * Every constant here is a bare instance with bit depth 0, unlike CameraX, whose DynamicRange
     * constants each carry an encoding and a bit depth.
     */
    public static F_2 d = new F_2();
    public static F_2 e = new F_2();
    public static F_2 f = new F_2();
    public static F_2 g = new F_2();
    public static F_2 h = new F_2();
    public static F_2 i = new F_2();

    /** bitDepth. */
    public int b;
}
