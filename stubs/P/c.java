// Stand-in for CameraX's FutureCallback (compile-only).
package P;

public interface c {
    /** onSuccess. */
    void b(Object result);

    /** onFailure. */
    void c(Throwable t);
}
