// Stand-in for a CameraX config tracker (compile-only).
package session;

public class ConfigTracker {
    public final Object lock = new Object();
    public java.util.Set<Object> callbacks;
    public Registration registration;
    public Object active;

    public static class Registration {
        public void close(Object cause) {
        }
    }
}
