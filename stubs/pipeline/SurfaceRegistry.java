// Stand-in for a CameraX registry of surface listeners (compile-only).
package pipeline;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SurfaceRegistry {
    public Group group = new Group();
    public Set pending = new HashSet();

    // The group of registered listeners (compile-only).
    public static class Group {
        public Object entries = new ArrayList();
    }
}
