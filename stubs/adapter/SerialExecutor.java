// Stand-in for CameraX's SequentialExecutor (compile-only).
package adapter;

import java.util.concurrent.Executor;

public class SerialExecutor implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
