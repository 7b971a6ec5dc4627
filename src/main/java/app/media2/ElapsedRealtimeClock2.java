package app.media2;

import android.os.SystemClock;

import functions.Action;
import runtime.CallableRef;

/**
 * Returns SystemClock.elapsedRealtime(), milliseconds since boot including sleep, boxed as a Long.
 */
public final class ElapsedRealtimeClock2 extends CallableRef implements Action {
    public static final ElapsedRealtimeClock2 elapsedRealtime = new ElapsedRealtimeClock2(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    public ElapsedRealtimeClock2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override // functions.Action
    public final Object call() {
        return SystemClock.elapsedRealtime();
    }
}
