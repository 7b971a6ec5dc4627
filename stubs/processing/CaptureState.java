// Stand-in for CameraX's TakePictureRequest state (compile-only).
package processing;

public class CaptureState {
    public boolean finished;
    public ImageProcessor processor;
    public java.util.concurrent.Future<?> future;

    public void complete() {
    }
}
