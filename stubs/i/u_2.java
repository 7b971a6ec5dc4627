// Stand-in for appcompat's SubMenuBuilder (compile-only).
package i;

public class u_2 extends j_2 {
    /** The submenu's item. */
    public l_2 w;
}
