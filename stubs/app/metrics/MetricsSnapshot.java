// Stand-in for Firebase datatransport's ClientMetrics (compile-only).
package app.metrics;

public class MetricsSnapshot {
    public static final int INITIAL = 0;
}
