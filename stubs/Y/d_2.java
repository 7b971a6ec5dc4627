// Stand-in for a CameraX capture pipeline holder (compile-only).
package Y;

public class d_2 {
    public Pipeline v;

    // The ready pipeline (compile-only).
    public static class Pipeline {
        public Object p;
    }
}
