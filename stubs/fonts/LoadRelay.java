// Stand-in for AndroidX emoji2's loader callback relay (compile-only).
package fonts;

import java.util.concurrent.ThreadPoolExecutor;

public class LoadRelay {
    public LoadRelay(camera.LoadCallback callback, ThreadPoolExecutor executor) {
    }
}
