// Stand-in for Firebase datatransport's Logging, and CameraX's CallbackToFutureAdapter.getFuture (compile-only).
package app.util;

public final class ExceptionMapper {
    public static String tagFor(String tag) {
        return "TRuntime." + tag;
    }

    public static void logError(String tag, String message, Throwable t) {
    }

    public static void logDebug(String tag, String message, Object arg) {
    }

    public static com.google.common.util.concurrent.ListenableFuture futureOf(app.resolve.ActiveCounter resolver) {
        return app.futures.ResultFactory.COMPLETED;
    }
}
