// Stand-in for CameraX's ImmediateFuture.FailedFuture (compile-only).
package P;

import com.google.common.util.concurrent.AbstractFuture;

public class i_2 extends AbstractFuture<Object> implements com.google.common.util.concurrent.ListenableFuture<Object> {
    public i_2(int kind, Throwable cause) {
        setException(cause);
    }
}
