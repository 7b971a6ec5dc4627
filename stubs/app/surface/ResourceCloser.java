// Stand-in for CameraX's SurfaceOutputImpl (compile-only).
package app.surface;

public class ResourceCloser {
    public app.resolve.SnapshotCallback closeCompleter;
}
