// Stand-in for CameraX's ImageProxy (compile-only).
package app.camera;

public class ImageFrame {
}
