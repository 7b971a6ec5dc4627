// Stand-in for CameraX's CameraX instance (compile-only).
package E;

import java.util.concurrent.Executor;

public class y_2 {
    public Executor d;
}
