// Stand-in for Media3's HandlerWrapper (compile-only).
package app.dispatch;

public interface Dispatcher {
    boolean post(Runnable task);
}
