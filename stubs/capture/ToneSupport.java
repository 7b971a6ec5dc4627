// Stand-in for camera-pipe's CameraPipe (compile-only).
package capture;

public class ToneSupport {
    public graph.GraphFactory graphFactory;
}
