// Stand-in for Media3's MediaItem.RequestMetadata (compile-only).
package T0;

public class D_2 {
    public static D_2 a = new D_2();
}
