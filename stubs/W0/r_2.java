// Stand-in for Media3's ListenerSet.ListenerHolder (compile-only).
package W0;

public class r_2 {
    public Object a;
    public Flags b;
    public boolean c;
    public boolean d;

    // The holder's flag builder (compile-only).
    public static class Flags {
        public void a(int flag) {
        }
    }
}
