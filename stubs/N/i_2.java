// Stand-in for CameraX's Exif (compile-only).
package N;

public class i_2 {
    public i_2(Q0.g_2 exifInterface) throws java.io.IOException {
    }
}
