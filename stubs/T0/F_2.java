// Stand-in for Media3's MediaItem (compile-only).
package T0;

public class F_2 {
    public static int g;
    public C_2 b;

    /**
     * Keeps only localConfiguration, unlike Media3.
     */
    public F_2(String id, z_2 clipping, C_2 localConfiguration, B_2 metadata, I_2 mediaMetadata, D_2 liveConfiguration) {
        this.b = localConfiguration;
    }
}
