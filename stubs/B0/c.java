// Stand-in for CameraX's codec profile table builder (compile-only).
package B0;

import java.util.List;
import java.util.Map;

public class c {
    public c(int key, Map profiles, int kind) {
    }

    public void l(List mimeTypes, Object profile) {
    }
}
