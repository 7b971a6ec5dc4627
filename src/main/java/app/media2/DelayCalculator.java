package app.media2;

import java.util.concurrent.atomic.AtomicLong;

public final class DelayCalculator implements R4.a_2 {
    public final AtomicLong clock;
    public final S4.m_2 changed;
    public final S4.o_2 last;
    public final long limit;
    public final R4.a_2 delaySource;
    
    public DelayCalculator(AtomicLong clock, S4.m_2 changed, S4.o_2 last, long limit, R4.a_2 delaySource) {
        this.clock = clock;
        this.changed = changed;
        this.last = last;
        this.limit = limit;
        this.delaySource = delaySource;
    }
    @Override
    public Object a() {
        long delay;
        long now = clock.get();
        boolean unchanged = now == last.n;
        changed.n = unchanged;
        // Zero delay when the clock has not moved since the last call; the flag records that case.
        if (unchanged) {
            delay = 0;
        } else {
            last.n = now;
            // Capped at 30 000: e.g. limit 50 000 minus 10 000 from the source gives 40 000, so 30
            // 000 is returned.
            delay = Math.min(30 * 1000L, limit - ((Number) delaySource.a()).longValue());
        }
        return delay;
    }
}
