// Stand-in for Media3's Codec.DecoderFactory (compile-only).
package k2;

import android.media.metrics.LogSessionId;
import android.view.Surface;

public interface l_2 {
    n a(T0.r_2 format, Surface surface, boolean requestSdrToneMapping, LogSessionId logSessionId) throws S_2;

    n b(T0.r_2 format, LogSessionId logSessionId) throws S_2;
}
