// Stand-in for CameraX's a feature of the VIDEO_STABILIZATION type (compile-only).
package H;

public class e_2 implements F.a_2 {
    @Override
    public H.b_2 a() {
        return H.b_2.VIDEO_STABILIZATION;
    }

    @Override
    public boolean b(E.p0_2 sessionConfig, K.C_2 cameraInfo) {
        return false;
    }
}
