// Stand-in for CameraX's ImageReaderProxy (compile-only).
package app.video;

public interface ImageSource {
    app.camera.ImageFrame acquireLatestImage();
}
