// Stand-in for CameraX video's VideoConfigUtil (compile-only).
package h0;

public final class f {
    public static final java.util.LinkedHashMap<Object, Object> a = new java.util.LinkedHashMap<>();

    /** resolveFrameRates. */
    public static b_2 b(b0.f0_2 videoSpec, android.util.Range<?> expectedFrameRateRange) {
        return new b_2();
    }

    /** scaleAndClampBitrate. */
    public static int d(int baseBitrate, int actualBitDepth, int baseBitDepth, int actualFrameRate, int baseFrameRate, int actualWidth,
            int baseWidth, int actualHeight, int baseHeight) {
        // Returns the base unscaled; CameraX scales by depth, rate and size, then clamps.
        return baseBitrate;
    }

    /** mimeAndProfileToEncoderDataSpace. */
    public static i0.d_2 a(String mimeType, int codecProfileLevel) {
        return new i0.d_2();
    }
}
