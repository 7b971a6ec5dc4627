// Stand-in for camera-pipe's camera presence buffer (compile-only).
package presence;

public class PresenceBuffer {
    public final Object lock = new Object();
    public boolean active;
    public Object current;
    public int count;
    public java.util.List<Object> frames;
}
