// Stand-in for a library sink of values (compile-only).
package t4;

public class S_2 {
    public void b(h_2 value) {
    }
}
