// Stand-in for CameraX's StreamSpec (compile-only).
package K;

public class n {
    /**
     * Discards every argument in this stub, unlike CameraX's StreamSpec.
     */
    public n(android.util.Size resolution, android.util.Size originalConfiguredResolution, E.F_2 dynamicRange, Integer sessionType,
            android.util.Range<?> expectedFrameRateRange, V_2 implementationOptions, Boolean zslDisabled) {
    }
}
