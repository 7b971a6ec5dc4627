// Stand-in for Media3's AsynchronousMediaCodecAdapter.Factory (DistributorBridge's codec adapter role; compile-only).
package k1;

public class AsynchronousAdapterFactory {
    public b_2 primarySource;
    public b_2 secondarySource;
    public boolean enabled;

    public k_2 m(A.v_2 configuration) {
        return null;
    }
}
