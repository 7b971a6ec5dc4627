// Stand-in for CameraX's Packet (compile-only).
package U;

public class b_2 {
    public Object a;
    public N.i_2 b;
    public int c;
    public android.util.Size d;
    public android.graphics.Rect e;
    public int f;
    public android.graphics.Matrix g;
    public K.u_2 h;

    /**
     * Leaves every field unset, unlike CameraX's Packet.
     */
    public b_2(Object data, N.i_2 exif, int format, android.util.Size size, android.graphics.Rect cropRect, int rotation,
            android.graphics.Matrix transform, K.u_2 captureResult) {
    }
}
