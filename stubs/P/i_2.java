// Stand-in for CameraX's ImmediateFuture.FailedFuture (compile-only).
package P;

import com.google.common.util.concurrent.AbstractFuture;

public class i_2 extends AbstractFuture<Object> implements w3.w_2 {
    public i_2(int kind, Throwable cause) {
        setException(cause);
    }
}
