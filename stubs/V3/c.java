// Stand-in for a Firebase datatransport provider (compile-only).
package V3;

public class c implements D4.a_2 {
    public c(int kind, Object source) {
    }

    @Override
    public Object get() {
        return null;
    }
}
