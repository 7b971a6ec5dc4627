// Stand-in for CameraX's CameraX instance (camera-pipe integration) (compile-only).
package capture;

public class ListenerHolder {
    public pipe.PipeState pipe;
    public android.os.HandlerThread thread;
    public java.util.concurrent.Executor executor;
}
