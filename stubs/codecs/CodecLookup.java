// Stand-in for CameraX's encoder lookup by MIME type (compile-only).
package codecs;

public class CodecLookup {
    public static CodecEntry find(String mime) {
        return null;
    }
}
