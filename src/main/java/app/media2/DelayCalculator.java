/*
 * Computes how long to wait before the next check, returning zero when a shared clock has not
 * moved since the last call.
 */
package app.media2;

import java.util.concurrent.atomic.AtomicLong;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class DelayCalculator implements Function0 {
    public final AtomicLong clock;
    public final Ref.BooleanRef changed;
    public final Ref.LongRef last;
    public final long limit;
    public final Function0 delaySource;
    
    public DelayCalculator(AtomicLong clock, Ref.BooleanRef changed, Ref.LongRef last, long limit, Function0 delaySource) {
        this.clock = clock;
        this.changed = changed;
        this.last = last;
        this.limit = limit;
        this.delaySource = delaySource;
    }
    @Override
    public Object invoke() {
        long delay;
        long now = clock.get();
        boolean unchanged = now == last.element;
        // The changed flag is set true exactly when the reading equals the stored one, and false
        // otherwise.
        changed.element = unchanged;
        if (unchanged) {
            delay = 0;
        } else {
            last.element = now;
            // Example: limit 100000 with a source value of 85000 gives 15000; a source value of
            // 40000 gives 60000, which is capped to 30000.
            delay = Math.min(30 * 1000L, limit - ((Number) delaySource.invoke()).longValue());
        }
        return delay;
    }
}
