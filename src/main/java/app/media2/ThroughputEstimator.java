package app.media2;

/** Drains the estimate by 0.25 per elapsed millisecond, never below zero. */
public final class ThroughputEstimator {
    public double estimate;
    public Long lastTime;

    public final void onSample(long nowMs) {
        Long l = this.lastTime;
        // Example: estimate 10 and 20 ms since the last sample gives 10 - 20 * 0.25 = 5. 50 ms
        // would give 0.
        if (l != null && nowMs > l.longValue()) {
            double d = this.estimate - (nowMs - l.longValue()) * 0.25d;
            if (d < 0.0d) {
                d = 0.0d;
            }
            this.estimate = d;
        }
        // Each receive fills the bucket by 1000, so four back-to-back pushes spend the service's
        // 4000 ms hold budget; without the fill the estimate only drained and never held anything.
        this.estimate += 1000.0d;
        // A sample at or before lastTime leaves lastTime, so it never moves backwards.
        if (l != null && nowMs <= l.longValue()) {
            return;
        }
        this.lastTime = Long.valueOf(nowMs);
    }
}
