// Stand-in for the Flutter engine's RestorationChannel (compile only: nothing restores state here).
package app.media2;

public final class o0_2 {
    /** The restoration data. */
    public byte[] o;
}
