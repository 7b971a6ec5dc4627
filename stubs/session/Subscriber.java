// Stand-in for a library subscriber (compile-only).
package session;

public interface Subscriber {
    void subscribe(Object target);
}
