// Stand-in for a CameraX observed value (compile-only).
package K;

public class n0_2 {
}
