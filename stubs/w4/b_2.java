// Stand-in for a library value built lazily (compile-only).
package w4;

public class b_2 {
    public b_2(int kind) {
    }
}
