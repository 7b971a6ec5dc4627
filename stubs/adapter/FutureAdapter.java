// Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter (compile-only).
package adapter;

public class FutureAdapter {
    public static completion.FutureHandle getFuture(Object resolver) {
        return null;
    }
}
