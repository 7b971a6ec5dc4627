// Stand-in for CameraX's GL input format (compile-only).
package W;

public class f {
    public static final f DEFAULT = new f();
    public static final f YUV = new f();
}
