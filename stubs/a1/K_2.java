// Stand-in for Media3's SynchronousMediaCodecAdapter.Factory (compile-only).
package a1;

public class K_2 implements k1.j_2 {
    @Override
    public k1.k_2 m(A.v_2 configuration) {
        return null;
    }
}
