// Stand-in for CameraX's ImmediateFuture.FailedFuture (compile-only).
package futures;

public class FailedFuture implements concurrent.FutureValue {
    public FailedFuture(int kind, Throwable cause) {
    }
}
