// Stand-in for CameraX's ProcessingNode InputPacket for JPEG (compile-only).
package J;

public class b_2 {
    public U.b_2 a;
    /** jpegQuality. */
    public int b;
}
