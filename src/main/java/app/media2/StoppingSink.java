/*
 * Wraps a delegate sink in one of two behaviours, chosen by which constructor is used. With a
 * SizeTracker (variant 0) it adds up the bytes written, feeds presentation times into the tracker,
 * and throws once a limit is exceeded; it drops entries given to u and sends one X0.i_2(0, 0)
 * before closing. The one-argument form (variant 1) passes writes straight through, keeps the
 * entries O.h_2.z accepts, and sends them to the delegate at close. In both, j forwards the format
 * and adds an X0.h_2 built from z when T0.L_2.m accepts n.
 */
package app.media2;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StoppingSink implements j2.h_2 {
    // 0: enforces the stop limits, 1: collects metadata entries until close
    public final int variant;
    public final j2.e_2 delegate;
    /**
     * Holds either a SizeTracker (variant 0) or a LinkedHashSet of kept entries (variant 1), cast
     * according to the variant when used.
     */
    public final Object stops;

    public StoppingSink(j2.e_2 delegate) {
        this.variant = 1;
        this.delegate = delegate;
        this.stops = new LinkedHashSet();
    }

    public StoppingSink(j2.e_2 delegate, SizeTracker stops) {
        this.variant = 0;
        this.delegate = delegate;
        this.stops = stops;
    }

    @Override
    public final void close() {
        switch (this.variant) {
            case 0:
                X0.i_2 info = new X0.i_2(0L, 0L);
                this.delegate.u(info);
                // The delegate is closed only after its extra u call, so that call always arrives
                // before close.
                this.delegate.close();
                return;
            default:
                Iterable iterable = (Iterable) this.stops;
                j2.e_2 outputSink = this.delegate;
                // Kept entries reach the delegate in first-seen order, each only once because the
                // set drops duplicates.
                for (Object element : iterable) {
                    T0.J_2 candidate = (T0.J_2) element;
                    outputSink.u(candidate);
                }
                this.delegate.close();
                return;
        }
    }

    @Override
    public final int j(T0.r_2 format) {
        switch (this.variant) {
            case 0: {
                int result = this.delegate.j(format);
                if (T0.L_2.m(format.n)) {
                    this.delegate.u(new X0.h_2(format.z));
                }
                return result;
            }
            default: {
                int result2 = this.delegate.j(format);
                if (T0.L_2.m(format.n)) {
                    this.delegate.u(new X0.h_2(format.z));
                }
                return result2;
            }
        }
    }

    @Override
    public final void u(T0.J_2 metadataEntry) {
        switch (this.variant) {
            case 0:
                return;
            default:
                // Only entries that O.h_2.z accepts are kept; variant 0 drops every entry.
                if (O.h_2.z(metadataEntry)) {
                    ((Set) this.stops).add(metadataEntry);
                }
                return;
        }
    }

    @Override
    public final void w(int type, ByteBuffer buffer, j2.c info) throws j2.i_2 {
        switch (this.variant) {
            case 0:
                SizeTracker limits = (SizeTracker) this.stops;
                long presentationTimeUs = info.a;
                int bytes = info.b;
                // The byte total is added before the checks, so the write that crosses the limit
                // is counted but not forwarded. For example, with limitCount 1000, writes of 900
                // and then 200 bytes bring the total to 1100, and the second write throws
                // sizeStop.
                long copiedBytes = limits.bytesRead.addAndGet(bytes);
                limits.elapsedMillis.accumulateAndGet(presentationTimeUs, new MaxLongOperator());
                // The time check runs first, so a buffer whose presentation time exceeds
                // windowMillis throws timelineSlack even while the byte limit still holds, and
                // nothing is forwarded; a time equal to windowMillis passes.
                if (presentationTimeUs > limits.windowMillis) {
                    limits.recordStop("timelineSlack");
                    // The cause's message is whatever stopReason holds after recordStop has run.
                    String str = ((SizeTracker) this.stops).stopReason;
                    throw new j2.i_2("a D10 stop fired", new IllegalStateException(str));
                }
                // A total equal to limitCount still writes; only going over it stops.
                if (copiedBytes <= limits.limitCount) {
                    this.delegate.w(type, buffer, info);
                    return;
                }
                limits.recordStop("sizeStop");
                String str2 = ((SizeTracker) this.stops).stopReason;
                throw new j2.i_2("a D10 stop fired", new IllegalStateException(str2));
            default:
                // Variant 1 forwards every write with no limits.
                this.delegate.w(type, buffer, info);
                return;
        }
    }
}
