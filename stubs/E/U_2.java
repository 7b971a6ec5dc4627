// Stand-in for CameraX's ImageAnalysis (compile-only).
package E;

public class U_2 extends O0_2 {
}
