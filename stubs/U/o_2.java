// Stand-in for a CameraX config value (compile-only).
package U;

public class o_2 {
}
