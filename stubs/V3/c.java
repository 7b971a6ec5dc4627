// Stand-in for a Firebase datatransport provider (compile-only).
package V3;

public class c implements javax.inject.Provider {
    public c(int kind, Object source) {
    }

    @Override
    public Object get() {
        return null;
    }
}
