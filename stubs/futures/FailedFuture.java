// Stand-in for CameraX's ImmediateFuture.FailedFuture (compile-only).
package futures;

import com.google.common.util.concurrent.AbstractFuture;

public class FailedFuture extends AbstractFuture<Object> {
    public FailedFuture(int kind, Throwable cause) {
        setException(cause);
    }
}
