// Stand-in for AndroidX lifecycle's Lifecycle (compile-only).
package androidx.lifecycle;

public abstract class l_2 {
    /** addObserver. */
    public void e(Object observer) {
    }

    /** removeObserver. */
    public void i(Object observer) {
    }
}
