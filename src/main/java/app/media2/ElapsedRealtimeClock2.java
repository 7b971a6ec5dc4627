/*
 * Exposes SystemClock.elapsedRealtime, milliseconds since boot including deep sleep, as a shared
 * no-argument function reference.
 */
package app.media2;

import android.os.SystemClock;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ElapsedRealtimeClock2 extends FunctionReferenceImpl implements Function0 {
    /**
     * Arity 0 and the JVM signature ()J describe a no-argument method returning long.
     */
    public static final ElapsedRealtimeClock2 elapsedRealtime = new ElapsedRealtimeClock2(0, SystemClock.class, "elapsedRealtime", "elapsedRealtime()J", 0);

    public ElapsedRealtimeClock2(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return SystemClock.elapsedRealtime();
    }
}
