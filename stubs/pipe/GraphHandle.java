// Stand-in for camera-pipe's CameraGraph (compile-only).
package pipe;

public interface GraphHandle {
}
