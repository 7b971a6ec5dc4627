// Stand-in for camera-pipe's CameraMetadata characteristic getter (compile-only).
package cameraaccess;

import android.hardware.camera2.CameraCharacteristics;

public interface CharacteristicsAccess {
    Object get(CameraCharacteristics.Key key);
}
