// Stand-in for CameraX's CaptureConfig (compile-only).
package K;

public class S_2 {
    public static Object f;
    public static Object g;
    public Options b;

    // The config's option bundle (compile-only).
    public static class Options {
        public Object b(Object key, Object fallback) {
            return fallback;
        }
    }
}
