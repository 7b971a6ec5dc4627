// Stand-in for CameraX's Futures (compile-only).
package futures;

import java.util.concurrent.Executor;

public class FutureUtils {
    /**
     * Never runs the callback, unlike CameraX's Futures.
     */
    public static void addCallback(Object future, Object callback, Executor executor) {
    }

    public static com.google.common.util.concurrent.ListenableFuture nonCancellable(Object future) {
        return null;
    }
}
