// Stand-in for Media3's encoded cue sample (compile-only).
package app.samples;

public class EncodedEntry {
    public EncodedEntry(long duration, Object data) {
    }
}
