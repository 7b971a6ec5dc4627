// Stand-in for Firebase components' Provider (compile-only).
package app.provide;

public interface ValueSource {
    Object get();
}
