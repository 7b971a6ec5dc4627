// Stand-in for CameraX's SafeCloseImageReaderProxy user (compile-only).
package app.camera;

public class ImageSink {
    public final Object lock = new Object();
    public int imageCount;

    public void process(app.video.ImageSource source) {
    }
}
