// Stand-in for Media3's TrackOutput (compile-only).
package app.extract;

public interface ChannelOutput {
}
