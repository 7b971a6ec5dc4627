// Stand-in for a Media3 video effect (compile-only).
package a1;

public class O_2 implements P_2 {
    public O_2(Object adjustment) {
    }
}
