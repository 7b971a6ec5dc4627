// Stand-in for CameraX's ProcessingRequest (compile-only).
package processing;

public class ProcessingRequest {
    public int requestId;
    public CaptureState state;

    public void handle(int value) {
    }
}
