// Stand-in for CameraX's codec MIME and profile constants (compile-only).
package h0;

import kotlin.Lazy;

public class c {
    public static String a;
    public static String b;
    public static String c;
    public static String d;
    public static String e;
    public static String f;
    public static Lazy h;
    public static Lazy i;

    public static Object a() {
        return null;
    }
}
