// Stand-in for Media3's MediaCodecDecoderException (compile-only).
package k1;

public class m_2 extends Exception {
    public int n;
}
