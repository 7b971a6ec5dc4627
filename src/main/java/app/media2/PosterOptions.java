package app.media2;

import java.io.File;

/** The poster of a prepared video: the JPEG file to write, its long-edge cap and its quality. */
public final class PosterOptions {
    public final File target;
    public final int maxSide;
    public final int quality;

    public PosterOptions(File target, int maxSide, int quality) {
        this.target = target;
        this.maxSide = maxSide;
        this.quality = quality;
    }
}
