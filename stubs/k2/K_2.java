// Stand-in for Media3's encoder capability helpers (compile-only).
package k2;

import android.media.MediaCodecInfo;
import com.google.common.collect.ImmutableList;

public class K_2 {
    /**
     * Always empty; Media3 lists device encoders.
     */
    public static ImmutableList e(String mimeType) {
        return ImmutableList.of();
    }

    public static boolean h(MediaCodecInfo info, String mimeType, T0.h_2 requirement) {
        return false;
    }
}
