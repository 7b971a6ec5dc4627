// Stand-in for CameraX's CameraXExecutors (compile-only).
package app.executors;

public final class ExecutorProvider {
    public static app.util.InlineExecutor immediate() {
        return new app.util.InlineExecutor();
    }

    public static java.util.concurrent.Executor background() {
        // Same executor type as immediate(), whereas CameraX's background executor hands tasks to
        // a thread pool.
        return new app.util.InlineExecutor();
    }
}
