// Stand-in for CameraX's ProcessingNode error packet (compile-only).
package app.request;

public class RequestError {
    public RequestError(int requestId, app.camera.ProcessError error) {
    }
}
