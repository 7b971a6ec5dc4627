// Stand-in for CameraX's ImageUtil (compile-only).
package U0;

public final class h_2 {
    public static byte[] Y(E.m0_2 image, android.graphics.Rect cropRect, int jpegQuality, int rotationDegrees) throws T.a_2 {
        return new byte[0];
    }
}
