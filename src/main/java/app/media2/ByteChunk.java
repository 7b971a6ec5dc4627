package app.media2;

/** A byte array paired with a timestamp. */
public final class ByteChunk {
    public final byte[] data;
    
    /**
     * The data array is stored as given, not copied.
     */
    public final long timestamp;
    
    public ByteChunk(long timestamp, byte[] data) {
        this.data = data;
        this.timestamp = timestamp;
    }
}
