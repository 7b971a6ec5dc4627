// Stand-in for Media3's MediaCodecAdapter.Configuration (compile-only).
package A;

public class v_2 {
    public Object c;
}
