// Stand-in for CameraX's camera availability listener (compile-only).
package cameraaccess;

import android.hardware.camera2.CameraManager;

public class AvailabilityListener extends CameraManager.AvailabilityCallback {
}
