// Stand-in for a CameraX image sink (compile-only).
package capture;

public class ImageSink {
}
