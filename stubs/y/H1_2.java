// Stand-in for camera-pipe's RequestOpen (compile-only).
package y;

public class H1_2 extends C0_2 {
    /** The virtual camera being opened: its id, and its completion. */
    public Camera a;
    /** The ids of the cameras opened with it. */
    public java.util.List<x.p_2> b;

    public static class Camera {
        public Object a;

        public void a(Object result) {
        }
    }
}
