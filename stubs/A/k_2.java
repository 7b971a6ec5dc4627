// Stand-in for CameraX's CameraInfoInternal feature-group check (compile-only).
package A;

public final class k_2 {
    public static void W(K.C_2 cameraInfo, E.p0_2 sessionConfig, G.c group) throws Q.d_2 {
    }
}
