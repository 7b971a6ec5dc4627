// Stand-in for CameraX's reference to its muxer (compile-only).
package pipeline;

public class EncoderRef {
    public Object encoder;
    public boolean released;
}
