// Stand-in for Media3's MediaCodecRenderer.DecoderInitializationException (compile-only).
package k1;

public class o_2 extends Exception {
    public String q;
}
