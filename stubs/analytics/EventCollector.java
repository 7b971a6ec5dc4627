// Stand-in for Media3 ExoPlayer's AnalyticsCollector (compile-only).
package analytics;

public class EventCollector {
    public Object createEventTime() {
        return null;
    }

    public void sendEvent(Object eventTime, int eventFlag, EventTask event) {
    }
}
