// Stand-in for CameraX's CameraUnavailableException (compile-only).
package Q;

public class d_2 extends Exception {
}
