// Stand-in for Media3's Mp4OrientationData (compile-only).
package X0;

public class h_2 implements T0.J_2 {
    public h_2(int orientation) {
    }
}
