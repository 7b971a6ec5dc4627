// Stand-in for androidx.tracing Trace and the CameraX Logger (compile-only).
package app.log;

public final class Closer {
    public static void mark(String label) {
    }

    public static void debug(String tag, String message) {
    }

    public static void warn(String tag, String message) {
    }
}
