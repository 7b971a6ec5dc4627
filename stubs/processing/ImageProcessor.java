// Stand-in for CameraX's TakePictureRequest (compile-only).
package processing;

public class ImageProcessor {
    public java.util.concurrent.Executor executor;
    public callbacks.CallbackPair callbacks;
}
