// Stand-in for a library value built lazily (compile-only).
package Z3;

public class l_2 {
    public l_2(int kind) {
    }
}
