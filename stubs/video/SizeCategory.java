// Stand-in for CameraX's Quality with its typical sizes (compile-only).
package video;

import java.util.ArrayList;
import java.util.List;

public class SizeCategory {
    public static List all = new ArrayList();
    public List typicalSizes = new ArrayList();
}
