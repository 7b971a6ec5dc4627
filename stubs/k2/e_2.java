// Stand-in for Media3's AudioEncoderSettings (compile-only).
package k2;

public class e_2 {
    public e_2(int profile, int bitrate) {
    }
}
