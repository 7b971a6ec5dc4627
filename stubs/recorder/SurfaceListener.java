// Stand-in for a CameraX surface update listener (compile-only).
package recorder;

public class SurfaceListener {
}
