// Stand-in for a Firebase datatransport clock (compile-only).
package L3;

public class e_2 {
    public e_2(int kind) {
    }
}
