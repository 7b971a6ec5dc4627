package app.media2;

/**
 * The "shrinkPhoto" settings: the long-edge cap, the JPEG quality, the pixel cap of any decode,
 * the pixel cap under which an animation is kept whole, and the pixel cap of an image with alpha.
 */
public final class DecodeLimits {
    public final int maxSide;
    public final int quality;
    public final long maxPixels;
    public final long maxAnimatedPixels;
    public final long alphaMaxPixels;

    public DecodeLimits(int maxSide, int quality, long maxPixels, long maxAnimatedPixels, long alphaMaxPixels) {
        this.maxSide = maxSide;
        this.quality = quality;
        this.maxPixels = maxPixels;
        this.maxAnimatedPixels = maxAnimatedPixels;
        this.alphaMaxPixels = alphaMaxPixels;
    }
}
