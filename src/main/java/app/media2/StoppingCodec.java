package app.media2;

/**
 * The video decoder of an encode, wrapped with the encode's SizeTracker so that decoding counts
 * against the same stop limits as the muxer (StoppingSink). The Media3 Codec stand-in (k2.n)
 * declares no members yet, so there is nothing to forward or count through here so far.
 */
public final class StoppingCodec implements k2.n {
    public final k2.n inner;
    public final SizeTracker stops;

    public StoppingCodec(k2.n inner, SizeTracker stops) {
        this.inner = inner;
        this.stops = stops;
    }
}
