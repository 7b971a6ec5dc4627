// Stand-in for CameraX's SessionConfig (compile-only).
package E;

public class p0_2 {
    public n2.c d;

    public java.util.Set<Object> g;
    public java.util.List<Object> e;
}
