// Stand-in for Media3's RendererCapabilities (compile-only).
package b1;

public class a_2 {
    public static int b(int formatSupport, int adaptiveSupport, int tunnelingSupport, int hardwareAccelerationSupport) {
        return formatSupport;
    }
}
