// Stand-in for library helpers merged under this name: Media3's muxer metadata check and a CameraX future wrapper (compile-only).
package O;

public class h_2 {
    public static boolean z(Object metadataEntry) {
        return false;
    }

    public static Object p(Object value) {
        return value;
    }
}
