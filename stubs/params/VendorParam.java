// Stand-in for Media3's MdtaMetadataEntry (compile-only).
package params;

public class VendorParam {
    public VendorParam(String key, byte[] value, int locale, int typeIndicator) {
    }
}
