// Stand-in for a camera-pipe value (compile-only).
package x;

public class k0_2 {
}
