// Stand-in for camera-pipe's camera availability callback (compile-only).
package cameraaccess;

import android.hardware.camera2.CameraManager;

public class AvailabilityCallback extends CameraManager.AvailabilityCallback {
}
