// Stand-in for CameraX's encoder profiles by dynamic range (compile-only).
package profiles;

import java.util.HashMap;
import java.util.Map;

public class Profile {
    public Map entries = new HashMap();
}
