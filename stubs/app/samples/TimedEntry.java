// Stand-in for Media3's CuesWithTiming (compile-only).
package app.samples;

public class TimedEntry {
    public long duration;
    public long time;
    public Object content;
    public Object source;
}
