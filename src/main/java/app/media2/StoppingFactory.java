/*
 * Implements the same interface as the wrapped inner instance and forwards both calls to it with
 * the arguments unchanged. Only the result of a, which takes a Surface, is wrapped in a
 * StoppingCodec bound to the shared SizeTracker; the result of b is returned as is.
 */
package app.media2;

import android.media.metrics.LogSessionId;
import android.view.Surface;

public final class StoppingFactory implements k2.l_2 {
    public final k2.l_2 inner;
    public final SizeTracker stops;

    public StoppingFactory(k2.l_2 inner, SizeTracker stops) {
        this.inner = inner;
        this.stops = stops;
    }

    @Override
    public final k2.n a(T0.r_2 format, Surface surface, boolean requestFlag, LogSessionId logSessionId) throws k2.S_2 {
        return new StoppingCodec(this.inner.a(format, surface, requestFlag, logSessionId), this.stops);
    }

    @Override
    public final k2.n b(T0.r_2 format, LogSessionId logSessionId) throws k2.S_2 {
        return this.inner.b(format, logSessionId);
    }
}
