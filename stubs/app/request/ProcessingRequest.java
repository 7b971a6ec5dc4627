// Stand-in for CameraX's ProcessingRequest (compile-only).
package app.request;

public class ProcessingRequest {
    public int requestId;
}
