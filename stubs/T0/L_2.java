// Stand-in for Media3's MimeTypes: the top-level type of a MIME type tells video (track type 2) from audio (1).
package T0;

public class L_2 {
    public static String n(String mimeType) {
        return mimeType;
    }

    public static boolean m(String mimeType) {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public static boolean i(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }

    public static boolean k(String mimeType) {
        return false;
    }

    public static int h(String mimeType) {
        return m(mimeType) ? 2 : i(mimeType) ? 1 : -1;
    }
}
