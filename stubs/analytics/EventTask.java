// Stand-in for a Media3 analytics listener event (compile-only).
package analytics;

public final class EventTask {
    public EventTask(int kind) {
    }
}
