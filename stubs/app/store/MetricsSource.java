// Stand-in for Firebase datatransport's ClientHealthMetricsStore (compile-only).
package app.store;

public interface MetricsSource {
}
