// Stand-in for camera-pipe's CameraGraph.Config (compile-only).
package graph;

public class GraphConfig {
}
