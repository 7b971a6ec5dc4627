// Stand-in for Media3's Effects (compile-only).
package k2;

import java.util.List;

public class G_2 {
    public static G_2 c = new G_2(null, null);

    public G_2(List audioProcessors, List videoEffects) {
    }
}
