// Stand-in for the ListenableFuture that CameraX's CallbackToFutureAdapter returns (compile-only).
package completion;

public interface FutureHandle {
}
