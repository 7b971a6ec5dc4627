// Stand-in for Media3's MediaItem.ClippingProperties (compile-only).
package T0;

public class z_2 {
    public z_2(x_2 builder) {
    }
}
