// Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter.Completer (compile-only).
package app.resolve;

public class SnapshotCallback {
    public ResolverFuture cancelFuture;
}
