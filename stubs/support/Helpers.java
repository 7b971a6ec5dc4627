// Stand-in for CameraX's Logger and Threads helpers (compile-only).
package support;

import android.os.Looper;

public class Helpers {
    /**
     * Empty here; CameraX's Logger may log this.
     */
    public static void debug(String tag, String message) {
    }

    public static void warn(String tag, String message) {
    }

    public static void warnWithCause(String tag, String message, Throwable cause) {
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
