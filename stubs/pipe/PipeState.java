// Stand-in for camera-pipe's CameraPipe state (compile-only).
package pipe;

public class PipeState {
    public Object started;
    public Object presence;
    public Object cameraIdSource;
    public Object lazy;
}
