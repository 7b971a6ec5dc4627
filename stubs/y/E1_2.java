// Stand-in for camera-pipe's RequestQueryCameraIds (compile-only).
package y;

public class E1_2 extends C0_2 {
}
