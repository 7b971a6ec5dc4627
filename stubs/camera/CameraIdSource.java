// Stand-in for camera-pipe's camera presence source (compile-only).
package camera;

public class CameraIdSource {
    public Object collecting;
    public Object handle;
}
