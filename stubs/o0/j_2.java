// Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter.Resolver (compile-only).
package o0;

public interface j_2 {
    /** attachCompleter. */
    Object v(i_2 completer);
}
