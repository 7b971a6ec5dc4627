// Stand-in for CameraX's EncoderImpl input (compile-only).
package encoder;

public class EncoderInput {
    public CodecEncoder encoder;
}
