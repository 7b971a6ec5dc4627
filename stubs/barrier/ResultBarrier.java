// Stand-in for a CameraX holder of a surface controller (compile-only).
package barrier;

public class ResultBarrier {
    public Controller controller;
    public boolean ready;

    // The controller that takes a camera stream (compile-only).
    public static class Controller {
        public void submit(camera.CameraStream stream) {
        }
    }
}
