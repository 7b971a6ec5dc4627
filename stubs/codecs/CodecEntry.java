// Stand-in for CameraX's video encoder info (compile-only).
package codecs;

public class CodecEntry {
    public boolean supportsSize(int width, int height) {
        return false;
    }
}
