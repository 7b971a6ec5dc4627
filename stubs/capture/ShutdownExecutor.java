// Stand-in for CameraX's CameraExecutor (compile-only).
package capture;

public class ShutdownExecutor implements java.util.concurrent.Executor {
    public final Object lock = new Object();
    public java.util.concurrent.ExecutorService service;

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
