// Stand-in for a CameraX callback handed to a registry (compile-only).
package cameraaccess;

public class Callback {
}
