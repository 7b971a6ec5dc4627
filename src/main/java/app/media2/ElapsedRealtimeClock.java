/*
 * Exposes elapsed milliseconds since boot as a boxed Long through the Function0 interface;
 * VideoEncodeSession takes ELAPSED as its clock.
 */
package app.media2;

import android.os.SystemClock;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** Function reference to elapsedMs(), reading SystemClock.elapsedRealtime(). */
public final class ElapsedRealtimeClock extends FunctionReferenceImpl implements Function0 {
    public static final ElapsedRealtimeClock ELAPSED = new ElapsedRealtimeClock(0, WakeNotifications.class, "elapsedMs", "elapsedMs()J", 1);

    @Override
    public final Object invoke() {
        // elapsedRealtime keeps counting in deep sleep and ignores wall-clock changes, so the
        // difference between two readings stays valid.
        return Long.valueOf(SystemClock.elapsedRealtime());
    }

    public ElapsedRealtimeClock(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }
}
