// Stand-in for a camera-pipe queue event (compile-only).
package cameras;

public class ActiveCameraEvent {
    public ActiveCameraEvent(ActiveCamera camera) {
    }
}
