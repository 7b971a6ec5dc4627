// Stand-in for a CameraX value (compile-only).
package K;

public class I_2 {
}
