// Stand-in for CameraX's Recorder retry setup task (compile-only).
package recorder;

public class ScheduledRetry {
    public boolean cancelled;
    public java.util.concurrent.Future<?> future;
}
