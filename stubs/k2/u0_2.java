// Stand-in for Media3's VideoEncoderSettings (compile-only).
package k2;

public class u0_2 {
    /**
     * Keeps no argument, unlike Media3's.
     */
    public u0_2(int bitrate, int bitrateMode, int profile, int level, float iFrameIntervalSeconds, int operatingRate, int priority, long repeatPreviousFrameIntervalUs, int maxBFrames, int numNonBidirectionalTemporalLayers, int numBidirectionalTemporalLayers) {
    }
}
