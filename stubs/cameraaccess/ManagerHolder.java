// Stand-in for camera-pipe's holder of the CameraManager (compile-only).
package cameraaccess;

import android.hardware.camera2.CameraManager;

public class ManagerHolder {
    public CameraManager cameraManager;
}
