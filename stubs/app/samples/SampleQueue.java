// Stand-in for Media3's text cue sample queue (compile-only).
package app.samples;

public class SampleQueue {
    public java.util.List<Object> samples;
    public long minTime;

    public void output(EncodedEntry entry) {
    }
}
