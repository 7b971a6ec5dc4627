// Stand-in for CameraX's FeatureGroupResolutionResult.Supported (compile-only).
package I;

public class a_2 extends e_2 {
    public a_2(G.c group) {
    }
}
