// Stand-in for Media3's AudioTrack release listener (compile-only).
package media;

public class TrackListener {
}
