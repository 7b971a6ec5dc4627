// Stand-in for the CameraX Logger (compile-only).
package util;

public final class Closer {
    /**
     * Empty; CameraX's Logger would log these.
     */
    public static void info(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }

    public static void warn(String tag, String message) {
    }

    public static void error(String tag, String message, Throwable t) {
    }

    /** Threads.checkMainThread. */
    public static void checkValid() {
    }
}
