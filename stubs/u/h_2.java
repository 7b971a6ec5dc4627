// Stand-in for a camera-pipe session factory (compile-only).
package u;

import java.util.Map;

public class h_2 {
    public Object a(int mode, K.L0_2 settings, boolean flag, p.A_2 request, Object extra, Map first, Map second) {
        return null;
    }
}
