// Stand-in for AndroidX concurrent-futures' ResolvableFuture (compile-only).
package app.resolve;

public class ResolverFuture {
    public void addListener(Runnable listener, java.util.concurrent.Executor executor) {
    }
}
