// Stand-in for a CameraX default marker value (compile-only).
package cameracore;

public class Sentinel {
}
