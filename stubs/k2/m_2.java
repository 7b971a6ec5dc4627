// Stand-in for Media3's Codec.EncoderFactory (compile-only).
package k2;

import android.media.metrics.LogSessionId;

public interface m_2 {
    n e(T0.r_2 format, LogSessionId logSessionId) throws S_2;

    n r(T0.r_2 format, LogSessionId logSessionId) throws S_2;

    /** audioNeedsEncoding. */
    default boolean h() {
        return false;
    }

    /** videoNeedsEncoding. */
    default boolean m() {
        return false;
    }
}
