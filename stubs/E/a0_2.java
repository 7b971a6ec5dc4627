// Stand-in for CameraX's ForwardingImageProxy (compile-only).
package E;

public class a0_2 implements m0_2 {
    @Override
    public void close() {
    }

    @Override
    public Plane[] c() {
        return new Plane[0];
    }
}
