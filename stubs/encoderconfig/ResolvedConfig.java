// Stand-in for CameraX's resolved video MIME info (compile-only).
package encoderconfig;

public class ResolvedConfig {
    public String mimeInfo;
    public pipeline.ProfileProxy profile;
}
