// Stand-in for CameraX's Preview (compile-only).
package E;

public class v0 extends O0_2 {
}
