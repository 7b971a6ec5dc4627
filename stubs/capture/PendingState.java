// Stand-in for CameraX's ImageProxy (compile-only).
package capture;

public interface PendingState extends AutoCloseable {
}
