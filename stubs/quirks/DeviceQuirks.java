// Stand-in for CameraX's DeviceQuirks (compile-only).
package quirks;

import java.util.HashMap;
import java.util.Map;

public class DeviceQuirks {
    public static final Map registry = new HashMap();
}
