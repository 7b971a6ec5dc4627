// Stand-in for a library class merged under this name: a Firebase datatransport clock and CameraX's SurfaceConfig factory (compile-only).
package X2;

public class g_2 {
    public g_2(int kind) {
    }

    public static Object f(K.S0_2 format, K.Q0_2 size, K.T0_2 useCase) {
        return null;
    }
}
