// Stand-in for CameraX's FeatureGroupResolutionResult.UseCaseMissing (compile-only).
package I;

public class d_2 extends e_2 {
    public d_2(String requiredUseCases, F.a_2 feature) {
    }
}
