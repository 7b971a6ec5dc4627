// Stand-in for Media3's TransformationRequest.Builder (compile-only).
package T1;

public class f {
    public int a;

    public f(int unused) {
    }

    /**
     * Ignored in this stub; Media3 records the type.
     */
    public void i(String audioMimeType) {
    }

    public void j(String videoMimeType) {
    }

    public k2.l0_2 b() {
        return new k2.l0_2();
    }
}
