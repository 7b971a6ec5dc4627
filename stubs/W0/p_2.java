// Stand-in for Media3's ListenerSet.Event (compile-only).
package W0;

public interface p_2 {
    void b(Object listener);
}
