// Stand-in for Firebase datatransport's Uploader metrics reset (compile-only).
package app.scheduling;

public class MetricsResetTask {
    public Object store;
}
