// Stand-in for a library class merged under this name: AndroidX Preconditions and emoji2's loader callback (compile-only).
package E;

public class d_2 {
    public static float j(float value, String name) {
        return value;
    }

    public static void m(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }
}
