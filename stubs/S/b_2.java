// Stand-in for a library guard flag (compile-only).
package S;

public class b_2 {
    public boolean a;
}
