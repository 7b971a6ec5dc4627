package app.media2;

/**
 * The encode plan of a "prepare" request, as validated by MediaPrepareHandler. The last four
 * values feed SizeTracker's bounds: limitFactor is the input-rate ceiling, extraSeconds the
 * duration slack in ms, bytesPerSecond the wall-clock factor and countLimit the output byte cap.
 */
public final class PrepareOptions {
    public final int frameWidth;
    public final int frameHeight;
    public final int videoBitrate;

    /** 0 drops the audio track. */
    public final int audioBitrate;

    /** The maximum frame rate, handed to the frame-drop effect. */
    public final int adjustment;

    /** A key of ThumbnailUtils.avcProfileFlags. */
    public final String profile;

    /** A key of ThumbnailUtils.avcLevelFlags. */
    public final int level;

    public final long keyFrameIntervalMs;
    public final boolean constantBitrate;
    public final int maxChannels;
    public final long limitFactor;
    public final long extraSeconds;
    public final long bytesPerSecond;
    public final long countLimit;

    public PrepareOptions(int frameWidth, int frameHeight, int videoBitrate, int audioBitrate, int adjustment, String profile, int level, long keyFrameIntervalMs, boolean constantBitrate, int maxChannels, long limitFactor, long extraSeconds, long bytesPerSecond, long countLimit) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.videoBitrate = videoBitrate;
        this.audioBitrate = audioBitrate;
        this.adjustment = adjustment;
        this.profile = profile;
        this.level = level;
        this.keyFrameIntervalMs = keyFrameIntervalMs;
        this.constantBitrate = constantBitrate;
        this.maxChannels = maxChannels;
        this.limitFactor = limitFactor;
        this.extraSeconds = extraSeconds;
        this.bytesPerSecond = bytesPerSecond;
        this.countLimit = countLimit;
    }
}
