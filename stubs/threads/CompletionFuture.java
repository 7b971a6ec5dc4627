// Stand-in for Firebase common's DelegatingScheduledFuture completer (compile-only).
package threads;

public class CompletionFuture implements completion.CompletionHandler {
    @Override
    public boolean set(Object value) {
        return true;
    }

    @Override
    public boolean setException(Throwable t) {
        return true;
    }
}
