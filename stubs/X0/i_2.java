// Stand-in for Media3's Mp4TimestampData (compile-only).
package X0;

public class i_2 implements T0.J_2 {
    public i_2(long creationTimestampSeconds, long modificationTimestampSeconds) {
    }
}
