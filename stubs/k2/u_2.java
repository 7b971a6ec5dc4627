// Stand-in for Media3's DefaultEncoderFactory and its Builder (compile-only).
package k2;

import android.content.Context;
import android.media.metrics.LogSessionId;

public class u_2 implements m_2 {
    public u0_2 p;
    public e_2 q;
    public boolean r;

    public u_2(Context context) {
    }

    public u_2(u_2 builder) {
    }

    /**
     * Returns null; Media3 makes a codec or throws.
     */
    @Override
    public n e(T0.r_2 format, LogSessionId logSessionId) throws S_2 {
        return null;
    }

    @Override
    public n r(T0.r_2 format, LogSessionId logSessionId) throws S_2 {
        return null;
    }
}
