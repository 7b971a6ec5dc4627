// Stand-in for CameraX's CameraRepository (compile-only).
package K;

import java.util.LinkedHashSet;

public class N_2 {
    public LinkedHashSet c() {
        return new LinkedHashSet();
    }
}
