// Stand-in for CameraX's surface combination helpers (compile-only).
package p;

import java.util.ArrayList;
import java.util.List;

public class B_2 {
    public static List<K.P0_2> a(K.Q0_2 first, K.Q0_2 second) {
        return new ArrayList<>();
    }
}
