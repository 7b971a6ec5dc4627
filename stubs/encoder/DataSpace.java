// Stand-in for CameraX's VideoEncoderDataSpace (compile-only).
package encoder;

public class DataSpace {
    public static final DataSpace UNSPECIFIED = new DataSpace();
    public static final DataSpace CODEC_DEFAULT = new DataSpace();
}
