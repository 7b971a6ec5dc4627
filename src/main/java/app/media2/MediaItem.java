package app.media2;

import java.io.File;

/**
 * One accepted "prepare" request: the video to encode, where the encode goes, how often progress
 * is polled, the source length, the encode plan and the poster to write once the encode is done.
 */
public final class MediaItem {
    public final String id;
    public final File input;
    public final File output;

    /** Delay between two progress polls, in ms. */
    public final long stepMs;

    /** Length of the source video, in ms. */
    public final long seconds;

    public final PrepareOptions options;
    public final PosterOptions poster;

    public MediaItem(String id, File input, File output, long stepMs, long seconds, PrepareOptions options, PosterOptions poster) {
        this.id = id;
        this.input = input;
        this.output = output;
        this.stepMs = stepMs;
        this.seconds = seconds;
        this.options = options;
        this.poster = poster;
    }
}
