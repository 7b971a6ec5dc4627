// Stand-in for a camera-pipe pending session (compile-only).
package capture;

public class PendingSession {
    public Object pendingJob;
}
