// Stand-in for CameraX's DefaultSurfaceProcessor (compile-only).
package U;

public class f {
    public Renderer n;

    public void b(Object task, Object executor) {
    }

    // The processor's GL renderer (compile-only).
    public static class Renderer {
        public Object a;
        public Object c;
        public W.f l;
        public Object m;

        public void l(Object value) {
        }
    }
}
