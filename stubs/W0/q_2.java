// Stand-in for Media3's ListenerSet.IterationFinishedEvent (compile-only).
package W0;

public interface q_2 {
    void c(Object listener, T0.p_2 flags);
}
