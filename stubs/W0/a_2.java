// Stand-in for Media3's Log (compile-only).
package W0;

public class a_2 {
    public static final Object g = new Object();
    public static int h;

    public static void G(String tag, String message) {
    }
}
