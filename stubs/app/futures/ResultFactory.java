// Stand-in for CameraX's Futures.immediateFuture(null) (compile-only).
package app.futures;

public final class ResultFactory {
    public static final com.google.common.util.concurrent.ListenableFuture COMPLETED = com.google.common.util.concurrent.Futures.immediateFuture(null);
}
