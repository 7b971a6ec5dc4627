// Stand-in for a camera-pipe value built lazily (compile-only).
package u;

public class O0_2 {
}
