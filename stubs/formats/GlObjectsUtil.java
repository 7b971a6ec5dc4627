// Stand-in for Media3's MediaFormat helpers (compile-only).
package formats;

import android.media.MediaFormat;

public class GlObjectsUtil {
    public static float getFloatOrDefault(MediaFormat format, String key, float fallback) {
        // Ignores format; Media3 reads the key.
        return fallback;
    }

    public static T0.r_2 fromMediaFormat(MediaFormat format) {
        return null;
    }
}
