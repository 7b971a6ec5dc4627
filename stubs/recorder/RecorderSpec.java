// Stand-in for CameraX's MediaSpec (compile-only).
package recorder;

public class RecorderSpec {
    public VideoSpec videoSpec;
}
