// Stand-in for camera-pipe's VirtualCameraManager (compile-only).
package y;

public class D1_2 {
}
