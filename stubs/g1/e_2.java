// Stand-in for Media3's DrmSessionEventListener.EventDispatcher (compile-only).
package g1;

public class e_2 {
    public int a;
    public Object b;
}
