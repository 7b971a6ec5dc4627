// Stand-in for CameraX's FeatureTypeInternal (compile-only).
package H;

public enum b_2 {
    DYNAMIC_RANGE, FPS_RANGE, VIDEO_STABILIZATION, IMAGE_FORMAT, RECORDING_QUALITY
}
