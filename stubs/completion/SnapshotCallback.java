// Stand-in for a CameraX completer (compile-only).
package completion;

public class SnapshotCallback {
    public void complete(Object value) {
    }

    public void fail(Throwable error) {
    }
}
