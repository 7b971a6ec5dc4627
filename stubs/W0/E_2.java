// Stand-in for CameraX video's VideoEncoderConfig builder (merged by R8 under a Media3 name) (compile-only).
package W0;

public class E_2 {
    public String a;
    public int b;
    public K.W0_2 c;
    public android.util.Size d;
    public i0.d_2 f;
    public int g;
    public int h;
    public int j;

    /** build. */
    public Object a() {
        return null;
    }
}
