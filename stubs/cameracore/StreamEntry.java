// Stand-in for CameraX's stream specification with its stream use case (compile-only).
package cameracore;

public class StreamEntry {
    public UseCase useCase;

    // The stream use case and its camera2 id (compile-only).
    public static class UseCase {
        public long id;
    }
}
