// Stand-in for Dagger's Provider (compile-only).
package lazy;

public interface FileIo {
    Object get();
}
