// Stand-in for a library event source (compile-only).
package app.engine;

public class EventSource {
}
