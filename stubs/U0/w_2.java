// Stand-in for Media3's VideoCompositorSettings (compile-only).
package U0;

public class w_2 {
    public static w_2 a = new w_2();
}
