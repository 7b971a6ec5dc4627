// Stand-in for CameraX video's AudioEncoderConfig (compile-only).
package i0;

public class b_2 {
    public b_2(String mimeType, int profile, K.W0_2 inputTimebase, int bitrate, int captureSampleRate, int encodeSampleRate, int channelCount) {
    }
}
