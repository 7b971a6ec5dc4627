// Stand-in for a camera-pipe conversion helper (compile-only).
package u;

public class f {
    public static Object g(x.k0_2 value) {
        return value;
    }
}
