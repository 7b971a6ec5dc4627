// Stand-in for a camera-pipe cancellable request (compile-only).
package tasks;

public interface Cancellable {
    void cancel();
}
