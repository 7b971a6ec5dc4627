// Stand-in for CameraX's Quirks (compile-only).
package K;

public class E0_2 {
}
