// Stand-in for a camera-pipe queued request carrying a value (compile-only).
package app.media;

public class ActiveCounter {
    public Object value;
}
