// Stand-in for AndroidX concurrent-futures' Completer (compile-only).
package completion;

public interface CompletionHandler {
    boolean set(Object value);

    boolean setException(Throwable t);
}
