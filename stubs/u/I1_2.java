// Stand-in for a camera-pipe lock and job set holder (compile-only).
package u;

import java.util.ArrayList;
import java.util.Collection;

public class I1_2 {
    public final Object k = new Object();
    public final Collection w = new ArrayList();
}
