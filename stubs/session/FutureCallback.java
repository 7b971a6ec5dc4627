// Stand-in for CameraX's Futures callback listener (compile-only).
package session;

public class FutureCallback {
    public Source source;

    public static class Source {
        public Object value;
    }
}
