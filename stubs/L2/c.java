// Stand-in for Dagger's InstanceFactory (compile-only).
package L2;

public class c implements D4.a_2 {
    public final Object n;

    public c(Object instance) {
        this.n = instance;
    }

    @Override
    public Object get() {
        return n;
    }
}
