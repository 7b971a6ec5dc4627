// Stand-in for CameraX's EncoderImpl.SurfaceInput (compile-only).
package encoder;

public class SurfaceInput {
}
