/*
 * Holds three long limits and a directory, and picks one limit by media kind and share source.
 */
package app.media2;

import java.io.File;

public final class CacheLimits {
    public final long defaultLimit;
    public final File directory;
    public final long imageLimit;
    public final long videoLimit;

    public CacheLimits(long defaultLimit, long imageLimit, long videoLimit, File directory) {
        this.defaultLimit = defaultLimit;
        this.imageLimit = imageLimit;
        this.videoLimit = videoLimit;
        this.directory = directory;
    }

    /**
     * Video always gets videoLimit. An image gets imageLimit only when its source is grantable, so
     * an image from PICK_DOCUMENT falls back to defaultLimit, as does any other kind. The match on
     * kind is exact and case-sensitive.
     */
    public final long limitFor(String mediaKind, ShareSource source) {
        if (!mediaKind.equals("video")) {
            return (!mediaKind.equals("image") || !source.grantable) ? this.defaultLimit : this.imageLimit;
        }
        return this.videoLimit;
    }
}
