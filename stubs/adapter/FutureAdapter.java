// Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter (compile-only).
package adapter;

public class FutureAdapter {
    public static com.google.common.util.concurrent.ListenableFuture getFuture(Object resolver) {
        return null;
    }
}
