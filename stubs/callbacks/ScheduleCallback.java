// Stand-in for Firebase datatransport's TransportScheduleCallback (compile-only).
package callbacks;

public interface ScheduleCallback {
    void onSchedule(Exception error);
}
