// Stand-in for Media3's MediaCodecAdapter (compile-only).
package k1;

public class k_2 {
}
