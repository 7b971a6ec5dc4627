// Stand-in for Media3's Muxer as CameraX's recorder drives it (compile-only).
package encoding;

public class Encoder {
    public void addEntry(params.VendorParam entry) {
    }

    public int addTrack(T0.r_2 format) {
        return 0;
    }
}
