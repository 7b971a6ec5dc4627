// Stand-in for a CameraX JPEG processing step (compile-only).
package U;

public class d_2 {
    public d_2(f processor, int jpegQuality, int rotationDegrees) {
    }
}
