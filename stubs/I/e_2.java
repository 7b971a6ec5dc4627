// Stand-in for CameraX's FeatureGroupResolutionResult (compile-only).
package I;

public class e_2 {
}
