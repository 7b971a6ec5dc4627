// Stand-in for a CameraX observed value (compile-only).
package C4;

public class d0_2 {
}
