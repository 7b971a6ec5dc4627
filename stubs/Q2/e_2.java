// Stand-in for Firebase datatransport's event store providers (compile-only).
package Q2;

public class e_2 implements javax.inject.Provider {
    public e_2(javax.inject.Provider context, int kind) {
    }

    @Override
    public Object get() {
        return null;
    }
}
