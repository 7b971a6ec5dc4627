// Stand-in for CameraX's Futures.immediateFuture(null) (compile-only).
package app.futures;

public final class ResultFactory {
    public static final app.pending.PendingResult COMPLETED = (listener, executor) -> executor.execute(listener);
}
