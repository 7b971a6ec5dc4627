// Stand-in for CameraX's Futures (compile-only).
package futures;

import java.util.concurrent.Executor;

public class FutureUtils {
    public static void addCallback(Object future, Object callback, Executor executor) {
    }

    public static concurrent.FutureValue nonCancellable(Object future) {
        return null;
    }
}
