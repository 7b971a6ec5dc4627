// Stand-in for a Media3 listener event (compile-only).
package player;

public final class IndexedEvent {
    public IndexedEvent(int value, int kind) {
    }
}
