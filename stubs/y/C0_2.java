// Stand-in for camera-pipe's CameraRequest (compile-only).
package y;

public class C0_2 {
}
