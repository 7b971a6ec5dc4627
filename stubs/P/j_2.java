// Stand-in for CameraX's JpegBytes2Disk quirk holder (compile-only).
package P;

public class j_2 {
    public Object o;

    public j_2(K.E0_2 quirks) {
    }
}
