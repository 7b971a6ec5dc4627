// Stand-in for CameraX's UseCaseType (compile-only).
package G;

public enum d_2 {
    PREVIEW, IMAGE_CAPTURE, IMAGE_ANALYSIS, VIDEO_CAPTURE
}
