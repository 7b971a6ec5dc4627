// Stand-in for CameraX's EncoderImpl MediaCodec callback (compile-only).
package encoder;

public class CodecCallback {
    public CodecEncoder encoder;
    public boolean reset;
}
