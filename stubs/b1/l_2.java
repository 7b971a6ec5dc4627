// Stand-in for Media3's ExoPlaybackException (compile-only).
package b1;

public class l_2 extends Exception {
    public int n;
    public int p;
    public int t;
}
