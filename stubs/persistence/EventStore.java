// Stand-in for Firebase datatransport's SQLiteEventStore as a synchronization guard (compile-only).
package persistence;

public class EventStore implements sync.CriticalSection {
    public Object runCritical(Object criticalSection) {
        return null;
    }
}
