// Stand-in for CameraX's Logger (compile-only).
package g3;

public class a_2 {
    public static void l(String tag, String message) {
    }

    public static void S(String tag, String message, Throwable cause) {
    }

    public static String P(String tag) {
        return tag;
    }

    /**
     * Always false; CameraX checks the log level.
     */
    public static boolean A(String tag, int level) {
        return false;
    }
}
