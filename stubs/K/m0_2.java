// Stand-in for CameraX's Observable.Observer (compile-only).
package K;

public interface m0_2 {
    void h(n0_2 observable);

    // The value form a producer calls; compile-only.
    default void h(Object value) {
    }
}
