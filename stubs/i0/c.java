// Stand-in for CameraX video's VideoEncoderConfig (compile-only).
package i0;

public class c {
    /** builder. */
    public static W0.E_2 d() {
        return new W0.E_2();
    }
}
