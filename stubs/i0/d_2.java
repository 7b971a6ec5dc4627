// Stand-in for CameraX video's VideoEncoderDataSpace (compile-only).
package i0;

public class d_2 {
}
