// Stand-in for Firebase datatransport's event store providers (compile-only).
package Q2;

public class e_2 implements D4.a_2 {
    public e_2(L2.c context, int kind) {
    }

    @Override
    public Object get() {
        return null;
    }
}
