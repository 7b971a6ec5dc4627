// Stand-in for Media3's Clock (compile-only).
package W0;

public class G_2 {
    public static G_2 a = new G_2();
}
