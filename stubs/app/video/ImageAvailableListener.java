// Stand-in for CameraX's ImageReaderProxy.OnImageAvailableListener (compile-only).
package app.video;

public interface ImageAvailableListener {
    void onImageAvailable(ImageSource imageSource);
}
