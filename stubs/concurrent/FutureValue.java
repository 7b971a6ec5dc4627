// Stand-in for the ListenableFuture that CameraX's future helpers return (compile-only).
package concurrent;

public interface FutureValue {
}
