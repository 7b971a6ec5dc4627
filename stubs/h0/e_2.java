// Stand-in for CameraX's encoder profiles of a dynamic range (compile-only).
package h0;

import java.util.Map;

public class e_2 {
    public e_2(Map profiles) {
    }
}
