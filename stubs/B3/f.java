// Stand-in for Firebase components' ComponentFactory (compile-only).
package B3;

public interface f {
    Object d(A.p_2 container);
}
