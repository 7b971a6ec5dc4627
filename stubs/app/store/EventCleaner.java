// Stand-in for Firebase datatransport's EventStore (compile-only).
package app.store;

public interface EventCleaner {
}
