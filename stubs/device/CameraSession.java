// Stand-in for camera-pipe's camera session (compile-only).
package device;

public class CameraSession {
    public final Object lock = new Object();
    public boolean closed;
    public Holder holder;

    public static class Holder {
        public java.util.concurrent.atomic.AtomicReference<Object> ref;
    }
}
