// Stand-in for camera-pipe's CameraGraphId (compile-only).
package graph;

public final class GraphId {
    public static final atomic.AtomicCounter counter = new atomic.AtomicCounter();

    public GraphId(String name) {
    }
}
