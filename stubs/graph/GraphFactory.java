// Stand-in for camera-pipe's camera graph factory (compile-only).
package graph;

public class GraphFactory {
    public final Object lock = new Object();
    public boolean closed;

    public pipe.GraphHandle create(GraphConfig config, GraphId id) {
        return null;
    }
}
