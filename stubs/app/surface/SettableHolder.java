// Stand-in for CameraX's SettableFuture holder (compile-only).
package app.surface;

public class SettableHolder {
    public app.resolve.SnapshotCallback completer;
}
