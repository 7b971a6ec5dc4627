// Stand-in for CameraX's VideoEncoderSession (compile-only).
package recorder;

import java.util.concurrent.Executor;

public class EncoderSession {
    public int state;
    public camera.FrameEvent request;
    public completion.FutureHandle readyFuture;
    public completion.FutureHandle releaseFuture;
    public Executor executor;

    public EncoderSession(Object encoderFactory, Executor executor, Executor backgroundExecutor) {
        this.executor = executor;
    }
}
