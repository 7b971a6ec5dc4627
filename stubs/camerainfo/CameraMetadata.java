// Stand-in for camera-pipe's CameraMetadata (compile-only).
package camerainfo;

public class CameraMetadata {
}
