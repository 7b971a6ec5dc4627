// Stand-in for CameraX's supported dynamic ranges and sizes of a codec (compile-only).
package video;

import java.util.Map;
import java.util.Set;

public class DynamicRanges {
    public DynamicRanges() {
    }

    public DynamicRanges(Set ranges, Map sizes) {
    }
}
