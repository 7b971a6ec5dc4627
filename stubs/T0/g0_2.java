// Stand-in for Media3's Tracks.Group (compile-only).
package T0;

public class g0_2 {
    public int a;
    public boolean[] e;
    public TrackGroup b;

    // Media3's TrackGroup with its formats (compile-only).
    public static class TrackGroup {
        public r_2[] d;
    }
}
