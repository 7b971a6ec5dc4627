// Stand-in for a CameraX observable state source (compile-only).
package encoder;

import java.util.HashMap;
import java.util.Map;

public class ObservableSource {
    public final Map observers = new HashMap();
    public sources.SourceState latest;
}
