// Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter.Completer (compile-only).
package futures;

public class FutureCompleter {
    /**
     * Always true; AndroidX returns false once completed.
     */
    public boolean set(Object value) {
        return true;
    }

    public boolean setException(Throwable t) {
        return true;
    }

    public boolean setCancelled() {
        return true;
    }
}
