// Stand-in for CameraX's initialization step posted to its executor (compile-only).
package E;

import java.util.concurrent.Executor;

public class x_2 implements Runnable {
    public x_2(y_2 cameraX, android.content.Context context, Executor executor, int attempts, o0.i_2 completer, long startedAt) {
    }

    @Override
    public void run() {
    }
}
