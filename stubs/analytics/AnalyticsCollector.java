// Stand-in for Media3's DefaultAnalyticsCollector (compile-only).
package analytics;

public class AnalyticsCollector {
    public app.ixmelio.core.RequestHolderWrapper tracker;
    public timeline.Player player;
}
