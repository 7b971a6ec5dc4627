// Stand-in for Media3's MediaMetadata (compile-only).
package T0;

public class I_2 {
    public static I_2 B = new I_2();
}
