// Stand-in for a CameraX surface value (compile-only).
package E;

public class C0_2 {
}
