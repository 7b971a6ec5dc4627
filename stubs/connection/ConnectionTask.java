// Stand-in for a CameraX connection with its key cache (compile-only).
package connection;

public class ConnectionTask {
    public final Object lock = new Object();
    public Object cache;
}
