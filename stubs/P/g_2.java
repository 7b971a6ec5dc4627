// Stand-in for CameraX's Futures (compile-only).
package P;

public final class g_2 {
    /** immediateFuture. */
    public static com.google.common.util.concurrent.ListenableFuture<Object> d(Object value) {
        return null;
    }

    // Read by app.media2.CallDispatcher.
    public static com.google.common.util.concurrent.ListenableFuture<Object> e(Object value) {
        return null;
    }
}
