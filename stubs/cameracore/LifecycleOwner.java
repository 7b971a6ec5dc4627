// Stand-in for CameraX's CameraInfoInternal as the video capability probe reads it (compile-only).
package cameracore;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class LifecycleOwner {
    public Set getSupportedDynamicRanges() {
        return Collections.emptySet();
    }

    public List getSupportedResolutions(int format) {
        return Collections.emptyList();
    }
}
