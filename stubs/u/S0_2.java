// Stand-in for a camera-pipe lock and list holder (compile-only).
package u;

import java.util.ArrayList;
import java.util.List;

public class S0_2 {
    public final Object d = new Object();
    public final List f = new ArrayList();
}
