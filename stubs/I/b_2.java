// Stand-in for CameraX's FeatureGroupResolutionResult.Unsupported (compile-only).
package I;

public class b_2 extends e_2 {
    public static final b_2 a = new b_2();
}
