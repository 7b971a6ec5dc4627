package app.media2;

import java.io.File;

/**
 * One "shrinkPhoto" request. noAnimation is the caller's firstFrameOnly: when set, an animated
 * GIF or WebP is shrunk as a still image instead of being kept whole.
 */
public final class DecodeRequest {
    public final File file;
    public final File output;

    /** One of ImageScaler.supportedFormats; the decoded MIME type must match it. */
    public final String format;

    public final boolean noAnimation;
    public final DecodeLimits limits;

    public DecodeRequest(File file, File output, String format, boolean noAnimation, DecodeLimits limits) {
        this.file = file;
        this.output = output;
        this.format = format;
        this.noAnimation = noAnimation;
        this.limits = limits;
    }
}
