// Stand-in for Media3's FlacStreamMetadata (compile-only).
package app.seek;

public class StreamMetadata {
    public int sampleRate;
    public long sampleCount;
}
