// Stand-in for CameraX's video encoder config resolution (compile-only).
package encoderconfig;

public class EncoderConfigs {
    public static ResolvedConfig resolve(camera.CameraStream stream, recorder.RecorderSpec spec, Object sourceInfo) {
        return null;
    }
}
