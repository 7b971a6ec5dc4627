// Stand-in for a Firebase lambda merged by R8 (deferred handler, query function, event handler) (compile-only).
package app.callbacks;

public final class IndexedCallback implements init.Initializer {
    public IndexedCallback(int kind) {
    }
}
