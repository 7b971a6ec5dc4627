// Stand-in for CameraX's DirectExecutor (compile-only).
package app.util;

public final class InlineExecutor implements java.util.concurrent.Executor {
    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
