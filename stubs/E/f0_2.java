// Stand-in for CameraX's ImageCapture (compile-only).
package E;

public class f0_2 extends O0_2 {
    public final java.util.concurrent.atomic.AtomicReference<Integer> s = new java.util.concurrent.atomic.AtomicReference<>();

    /** getFlashMode. */
    public int I() {
        return 0;
    }

    /** applyFlashMode. */
    public void M() {
    }
}
