// Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter.Resolver (compile-only).
package app.resolve;

public interface ActiveCounter {
    Object onCompleteAction(SnapshotCallback completer);
}
