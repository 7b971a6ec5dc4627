// Stand-in for a camera-pipe holder of listeners (compile-only).
package q;

public class h_2 {
    public Listeners b;

    // The listener set the holder keeps (compile-only).
    public static class Listeners {
        public void c(g_2 listener) {
        }
    }
}
