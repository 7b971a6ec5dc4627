// Stand-in for a CameraX pair of use-case configs (compile-only).
package Q;

public class e_2 {
    public Object a;
    public Object b;
}
