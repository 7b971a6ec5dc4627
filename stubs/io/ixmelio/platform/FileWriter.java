// Stand-in for the camera_android_camerax plugin's ResultCompat (compile-only).
package io.ixmelio.platform;

public class FileWriter {
    public FileWriter(Object result) {
    }
}
