// Stand-in for CameraX's Timebase (compile-only).
package K;

public class W0_2 {
}
