// Stand-in for Media3's MediaItem.LiveConfiguration (compile-only).
package T0;

public class B_2 {
    public B_2(A_2 builder) {
    }
}
