// Stand-in for Firebase datatransport's SQLiteEventStore (compile-only).
package app.store;

public class Dispatcher implements MetricsSource, EventCleaner {
    public Clock clock;
    public Config config;

    public android.database.sqlite.SQLiteDatabase getDatabase() {
        return null;
    }

    public static Object readCursor(android.database.Cursor cursor, app.cursor.CursorReader reader) {
        return null;
    }

    public void recordDropped(long count, app.metrics.DropReason reason, String transportName) {
    }

    public Object query(app.callbacks.IndexedCallback function) {
        return null;
    }

    public interface Clock {
        long now();
    }

    public static class Config {
        public long maxAgeMillis;
    }
}
