// Stand-in for Media3's MediaItem.ClippingConfiguration.Builder (compile-only).
package T0;

public class x_2 {
}
