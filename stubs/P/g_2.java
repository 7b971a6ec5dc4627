// Stand-in for CameraX's Futures (compile-only).
package P;

public final class g_2 {
    /** immediateFuture. */
    public static w3.w_2 d(Object value) {
        return null;
    }

    // Read by app.media2.CallDispatcher (LIB-B).
    public static w3.w_2 e(Object value) {
        return null;
    }
}
