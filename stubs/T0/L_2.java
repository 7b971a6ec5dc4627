// Stand-in for Media3's MimeTypes (compile-only).
package T0;

public class L_2 {
    public static String n(String mimeType) {
        return mimeType;
    }

    public static boolean m(String mimeType) {
        return false;
    }

    public static boolean i(String mimeType) {
        return false;
    }

    public static boolean k(String mimeType) {
        return false;
    }

    public static int h(String mimeType) {
        return -1;
    }
}
