// Stand-in for CameraX's VideoEncoderSession (compile-only).
package recorder;

import java.util.concurrent.Executor;

public class EncoderSession {
    public int state;
    public camera.FrameEvent request;
    public com.google.common.util.concurrent.ListenableFuture readyFuture;
    public com.google.common.util.concurrent.ListenableFuture releaseFuture;
    public Executor executor;

    /**
     * Drops both other arguments; CameraX's VideoEncoderSession keeps them.
     */
    public EncoderSession(Object encoderFactory, Executor executor, Executor backgroundExecutor) {
        this.executor = executor;
    }
}
