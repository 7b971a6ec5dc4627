// Stand-in for Media3's DefaultDecoderFactory of the transformer: makes a plain codec for each
// track (the transformer stand-in in o0_2 does the actual work).
package k2;

import android.media.metrics.LogSessionId;
import android.view.Surface;

public class s_2 implements l_2 {
    public s_2(W2.n dataSourceFactory) {
    }

    @Override
    public n a(T0.r_2 format, Surface surface, boolean requestSdrToneMapping, LogSessionId logSessionId) {
        return new n() {};
    }

    @Override
    public n b(T0.r_2 format, LogSessionId logSessionId) {
        return new n() {};
    }
}
