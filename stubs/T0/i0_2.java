// Stand-in for Media3's VideoCompositorSettings default (compile-only).
package T0;

public class i0_2 {
    public static i0_2 d = new i0_2();
}
