// Stand-in for a Media3 cue consumer (compile-only).
package app.entries;

public interface EntryHandler {
    void handle(app.samples.TimedEntry entry);
}
