// Stand-in for CameraX's CameraCaptureResult (compile-only).
package K;

public class u_2 {
}
