// Stand-in for CameraX's CameraSelector (compile-only).
package E;

import java.util.LinkedHashSet;

public class u_2 {
    public static u_2 b;
    public static u_2 c;

    public Integer b() {
        return null;
    }

    public Object c(LinkedHashSet cameras) {
        return null;
    }
}
