// Stand-in for Dagger's Factory (compile-only).
package L2;

public interface b_2 extends javax.inject.Provider {
}
